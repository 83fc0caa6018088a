/*
 * Text cell that shows one summary value across a group of devices: the device count, the first
 * device's text for a non-averaged metric, or a sum or average of all matching devices' numeric
 * values. The value is cached, and it is recomputed once Clock.now reaches an expiry set 3 past
 * the time of the last computation. measure and draw both use the cached value with the same font
 * style, so the measured size matches what is drawn.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.viewitems.MultiDevSummPropView;
import com.alvavia.ac.statstracker.MetaField;

import java.util.List;

public final class MultiDevSummaryProperty
extends PropertyTextView {
	private List<Device> devices;
	private String cachedValue;
	private int cacheExpiry;
	private MetaField metaField;
	private int operation;
	private int rowKind;

	public MultiDevSummaryProperty(final MultiDevSummPropView view, final List<Device> devices) {
		this.devices = devices;
		this.propertyExpression = view.propExpression;
		// Chooses the font style handed to the canvas; a section view takes precedence over a bold
		// one.
		this.rowKind = view.isSection() ? 5 : (view.isBold() ? 3 : 2);
		this.fullText = view.isDefaultProp();
		this.metaField = DeviceMetaFields.findByName(view.propName);
		this.operation = view.operation;
	}
	
	private String computeValue() {
		// Example: a value computed at Clock.now 10 expires at 13, so calls at 11 and 12 reuse the
		// text and a call at 13 recomputes it.
		if (this.cachedValue == null || this.cacheExpiry <= Clock.now) {
			if (this.propertyExpression.equals("[Device Count]")) {
				this.cachedValue = "" + this.devices.size();
			} else if (!this.metaField.units.averaged) {
				// A non-averaged metric shows only the first device's value, which requires the
				// list to be non-empty.
				this.cachedValue = this.devices.get(0).getPropertyAsText(this.propertyExpression);
			} else {
				long total = 0L;
				long count = 0L;
				for (Device device: this.devices) {
					PropertyDescriptor propDesc = device.getDescriptor(this.propertyExpression);
					if (propDesc != null && propDesc.matches(device)) {
						Object deviceValue = propDesc.getValue(device);
						if (deviceValue != null) {
							++count;
							// Compound assignment truncates after every addition; for example,
							// Doubles 1.5 and 1.5 yield a total of 1 and then 2, not 3.
							if (deviceValue instanceof Double) {
								total += ((Double)deviceValue).doubleValue();
							} else if(deviceValue instanceof Long) {
								total += ((Long)deviceValue).longValue();
							} else {
								total += ((Integer)deviceValue).intValue();
							}
						}
					}
				}
				// Operation 0 averages with integer division, so a total of 10 over 3 devices
				// gives 3; other operations keep the sum, and a zero count leaves 0.
				if (this.operation == 0 && count != 0L) {
					total /= count;
				}
				this.cachedValue = this.metaField.units.formatLong(total);
			}
			this.cacheExpiry = Clock.now + 3;
		}
		return this.cachedValue;
	}
	
	@Override
	public final Size measure(final Size n, final Canvas canvas) {
		canvas.setFontStyle(this.rowKind);
		return canvas.measureText(this.computeValue());
	}
	
	@Override
	public final void draw(final Canvas canvas) {
		canvas.setFontStyle(this.rowKind);
		canvas.setColor(GLColor.BLACK);
		canvas.drawText(this.computeValue(), bounds.left, bounds.top);
	}
}
