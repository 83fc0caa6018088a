/*
 * Names the column "product", returns the item's raw product string as its value, and supplies a
 * new ProductComparator whenever createComparator is called.
 */
package unnamed;

import com.alvavia.ac.model.nodes.HardwareItem;

import java.util.Comparator;

/** column descriptor for a hardware item's product */
public final class ProductSortColumn extends PropertyDescriptor {
	@Override
	public final String getName() {
		return "product";
	}

	@Override
	public final Object getValue(Object element) {
		return ((HardwareItem) element).product;
	}
	
	@Override
	public final Comparator createComparator(String direction) {
		return new ProductComparator();
	}
}
