/*
 * Lets the user copy device properties to the system clipboard as comma-separated text. initStyle
 * adds a button for each entry in FIELD_NAMES that has metadata, followed by Copy all and Cancel
 * buttons. Their listeners call copyToClipboard, which writes one line per device and then closes
 * the dialog. Metadata from DeviceMetaFields.findByName supplies the header text and decides the
 * interface and averaging suffixes of each property key.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.statstracker.MetaField;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.util.List;

public final class CopyFieldsDialog extends Dialog
{
  public CopyFieldsDialog(List<Device> devices)
  {
    // A single device is named in the title; otherwise the count is shown, so three devices read
    // "Copy fields of 3 selected devices to clipboard", and an empty list gives a count of 0.
    super((new StringBuilder("Copy fields of ")).append(devices.size() == 1 ? devices.get(0).getNodeName() : (new StringBuilder()).append(devices.size()).append(" selected devices to clipboard").toString()).toString());
    this.devices = devices;
  }

  private List<Device> devices;
  /**
   * This order is both the button order and the column order of the copied text.
   */
  static final String[] FIELD_NAMES = {
    "ip",
    "mac",
    "hostname",
    "essid",
    "wlanOpMode",
    "signal",
    "uptime",
    "wlanUpTime",
    "freq",
    "product",
    "firmware",
    "status",
    "description",
    "deviceTag" };

  @Override
  protected final void initStyle()
  {
    super.initStyle();
    GridBagProps spacerCell;
    (spacerCell = addWithResult(new TextBlock(""))).newRow = true;
    // The blank, five-pixel-high first row puts a small gap above the first button.
    spacerCell.setOverridenHeight(5);
    String[] fieldNames;
    int i = (fieldNames = FIELD_NAMES).length;
    for (int j = 0; j < i; j++)
    {
      String s;
      MetaField field;
      // Names that findByName does not know get no button.
      if ((field = DeviceMetaFields.findByName(s = fieldNames[j])) != null)
      {
        String description = field.description;
        // The deviceTag button gets a fixed label instead of the field's own description.
        if (s.equals("deviceTag")) {
          description = "Device Tag";
        }
        Button2 copyButton;
        GridBagProps buttonCell;
        (buttonCell = addWithResult(copyButton = new Button2((new StringBuilder("Copy ")).append(description).toString(), new CopyFieldListener(this, s)))).newRow = true;
        buttonCell.ipadX = 1;
        buttonCell.setOverridenWidth(200);
        if (s.equals("ip"))
          copyButton.select();
      }
    }
    GridBagProps dividerCell;
    (dividerCell = addWithResult(new DividerLine())).newRow = true;
    // A top inset of 15 sets the divider apart from the field buttons.
    int i1 = 15;
    dividerCell.insetTop = i1;
    dividerCell.ipadX = 1;
    dividerCell.fill = 1;

    Button2 copyAllButton = new Button2("Copy all fields to clipboard", new CopyAllListener(this));
    Button2 cancelButton = new Button2("Cancel", new CancelListener(this));
    GridBagProps groupCell;
    (groupCell = addWithResult(new ChildGroup(10, cancelButton, copyAllButton))).newRow = true;
    int i2 = 2;
    groupCell.insetTop = i2;
    groupCell.ipadX = 1;
    groupCell.setOverridenWidth(200);
  }

  /**
   * With names {"ip","mac"} and two devices the text is a header line, then one line per device,
   * each ending in CRLF; a single name gives only the values, one per line, with no trailing
   * break.
   */
  public final void copyToClipboard(String[] names)
  {
    StringBuilder builder = new StringBuilder();
    StringBuilder headerBuilder = new StringBuilder();
    // A header line with the field descriptions is written only for several fields
    if (names.length != 1)
    {
      String[] arr = names;
      int length = arr.length;
      for (int j = 0; j < length; j++)
      {
        String s;
        MetaField field;
        if ((field = DeviceMetaFields.findByName(s = arr[j])) != null)
        {
          // The comma goes only between descriptions, so the header never starts with a separator.
          if (headerBuilder.length() != 0)
            headerBuilder.append(", ");
          headerBuilder.append(field.description);
        }
      }
      builder.append(headerBuilder);
      builder.append("\r\n");
    }
    int i = 0;
    for (Device device : devices)
    {
      StringBuilder lineBuilder = new StringBuilder();
      String[] arr = names;
      int length = arr.length;
      for (int j = 0; j < length; j++)
      {
        String s = arr[j];
        if (lineBuilder.length() != 0)
          lineBuilder.append(", ");
        String s1 = s;
        // Values for fields marked with 2 or 3 are read under the name plus "@" and the wlan or
        // lan interface name; averaging fields then get "~current" added after that.
        MetaField field = DeviceMetaFields.findByName(s);
        // Qualify the property with the interface it applies to
        if (field.applicableNetworkInterfaces == 2)
          s1 = (new StringBuilder(String.valueOf(s1))).append("@").append(DeviceMetaFields.wlanIf).toString();
        else if (field.applicableNetworkInterfaces == 3)
          s1 = (new StringBuilder(String.valueOf(s1))).append("@").append(DeviceMetaFields.lanIf).toString();
        if (field.supportsAveraging)
          s1 = (new StringBuilder(String.valueOf(s1))).append("~current").toString();
        lineBuilder.append(device.getPropertyAsText(s1));
      }
      builder.append(lineBuilder);
      // No break follows the last device; for several names the closing break comes from the check
      // after the loop.
      if (i != devices.size() - 1)
        builder.append("\r\n");
      i++;
    }
    if (names.length != 1)
      builder.append("\r\n");
    // The text goes out as a plain StringSelection with no clipboard owner, and the dialog closes
    // right after.
    Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(builder.toString()), null);
    super.close();
  }

  @Override
  public final Dialog show(Widget parent)
  {
    return super.showAt(parent, 530, debugEnabled ? 630 : 620);
  }
}
