/*
 * Shows a PropertiesEditor for a list of hardware items, loaded with the current client's data.
 * initStyle builds the editor and then a button bar: with Cancel and an Apply button bound to a
 * HardwareListFilter on this dialog, or with Cancel alone when readOnly is set. show sizes the
 * dialog by whether it holds one item or several.
 */
package unnamed;

import com.alvavia.ac.model.nodes.HardwareItem;

import java.util.List;

public final class PropertiesDialog extends Dialog
{
  DeviceEditPanel editor;
  List<HardwareItem> items;
  public List<HardwareItem> changedItems;
  /**
   * initStyle unboxes readOnly, so a null value passed to the constructor throws
   * NullPointerException there.
   */
  private Boolean readOnly = false;

  public PropertiesDialog(List<HardwareItem> items, Boolean readOnly)
  {
    super(new StringBuilder("Properties for ").append(items.size()).append(" device(s)").toString());
    this.readOnly = readOnly;
    this.items = items;
  }

  @Override
  protected final void initStyle()
  {
    super.initStyle();
    this.editor = new PropertiesEditor(this);
    applyNoMarginSkin();
    DeviceEditPanel panel = this.editor;
    boolean editable = true;
    // The editor is editable in both modes; readOnly only decides whether Apply is offered.
    panel.editable = editable;
    DeviceEditPanel panel1 = this.editor;
    boolean newDevice = false;
    panel1.isNewDevice = newDevice;
    // load needs items to be set, which the constructor does before initStyle runs.
    this.editor.load(this.items, MainController.getCurrentClient());
    GridBagProps editorCell;
    (editorCell = addWithResult(this.editor)).newRow = true;
    editorCell.fill = 3;
    editorCell.ipadX = 3;
    if (!this.readOnly)
    {
      Button2 applyButton = new Button2("Apply", new HardwareListFilter(this));
      SegmentedButtonBar bar = new SegmentedButtonBar();
      String s = "Cancel";
      bar.addButton(s, 50);
      bar.add(applyButton);
      GridBagProps barCell;
      (barCell = addWithResult(bar)).newRow = true;
      barCell.fill = 1;
      barCell.ipadX = 1;
    }
    else
    {
      SegmentedButtonBar bar = new SegmentedButtonBar();
      GridBagProps barCell;
      (barCell = addWithResult(bar.addButton("Cancel", 50))).newRow = true;
      barCell.fill = 1;
      barCell.ipadX = 1;
    }
  }

  @Override
  public final Dialog show(Widget parent)
  {
    // A single item gets the narrow layout and several items the wide one; debug mode adds 50
    // pixels of width and changes the heights.
    if (debugEnabled)
      showAt(parent, this.items.size() == 1 ? 600 : 1100, this.items.size() == 1 ? 705 : 600);
    else
      showAt(parent, this.items.size() == 1 ? 550 : 1050, this.items.size() == 1 ? 555 : 575);
    return this;
  }
}
