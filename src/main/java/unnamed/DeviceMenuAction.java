/*
 * Button action that copies the held selection into a new list of tree nodes and shows the
 * controller's context menu for that list next to the stored button.
 */
package unnamed;

import com.alvavia.lib.tree.Node;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class DeviceMenuAction implements ActionListener2
{
    private List items;
    private Button2 settings;
    private MainController owner;
    
    DeviceMenuAction(MainController app, List selectedItems, Button2 convertButton)
    {
        owner = app;
        items = selectedItems;
        settings = convertButton;
    }

    @Override
    public final void onAction(ActionEvent2 event)
    {
        // A fresh list is built on each action, and every item is cast to Node, so an element of
        // another type throws ClassCastException here.
        List list = new ArrayList();
        for (Iterator iterator = items.iterator(); iterator.hasNext();)
        {
            Node n = (Node) iterator.next();
            list.add(n);
        }

        Menu menu = owner.createContextMenu(list, 2);
        menu.showAt(settings, 1);
    }
}
