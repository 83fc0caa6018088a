/*
 * Hosts one page at a time, chosen from a registry of titled page classes with parent entries,
 * which the constructor fills under a Control Panel root before opening that root page. openPage
 * builds a page reflectively and openPageObject takes one already built. Both wrap it in a new
 * container, with a breadcrumb row above it when the page has parent entries. They then slide from
 * the previous container or replace the content. Breadcrumb buttons call back into openPage
 * through MenuItemHandler.
 */
package unnamed;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

public final class ControlPanel2 extends ColoredPanel
{
    /**
     * Registry of page entries; its getChain decides whether a page gets a breadcrumb row and
     * supplies that row's entries.
     */
    private MenuRegistry navigationTree;
    /**
     * Container shown last. A non-null value is what lets the next open slide from it, and it is
     * replaced only after a page opens without an exception.
     */
    private Container2 currentPage;

    public ControlPanel2()
    {
        super(GLColor.OFF_WHITE);
        navigationTree = new MenuRegistry();

        MenuEntry controlPanelEntry = navigationTree.register("Control Panel", ControlPanel.class, null);
        navigationTree.register("Server Information", ServerDiagnosticPage.class, controlPanelEntry);
        navigationTree.register("Server Settings", ServerSettingsPanel.class, controlPanelEntry);
        navigationTree.register("Monitoring Settings", ReportingSettingsPage.class, controlPanelEntry);
        navigationTree.register("Device Discovery", DiscoverySettingsPage.class, controlPanelEntry);
        navigationTree.register("Mail Server", SmtpSettingsPage.class, controlPanelEntry);
        navigationTree.register("Users", UserListDialog.class, controlPanelEntry);
        navigationTree.register("User Groups", RolesPanel.class, controlPanelEntry);
        navigationTree.register("Firmwares", FirmwareListPage.class, controlPanelEntry);
        navigationTree.register("Automation Rules", RulesPanel.class, controlPanelEntry);
        navigationTree.register("Database Backup", BackupsPanel.class, controlPanelEntry);
        navigationTree.register("Chart Sets", ChartSetsView.class, controlPanelEntry);

        MenuEntry tagListEntry = navigationTree.register("Configuration Tags", TagListPage.class, controlPanelEntry);
        navigationTree.register("View Tag", TagDetailPage.class, tagListEntry);


        navigationTree.register("Task Templates", TaskTemplateEditor.class, controlPanelEntry);

        // Opens reflectively with this panel as the sole argument, so ControlPanel needs a public
        // constructor taking exactly ControlPanel2; transition 0 skips the slide.
        openPage(ControlPanel.class, 0, this);
    }

    /**
     * params must hold at least one non-null element, because the class of its first element picks
     * the constructor. Any failure in lookup, construction or layout is rethrown as a
     * RuntimeException, which leaves currentPage unchanged and skips invalidate.
     */
    public final void openPage(Class<? extends PanelPage> pageClass, int transition, Object... params)
    {
        disposeChildren();
        try {
            Container2 previousPage = currentPage;

            Container2 nextPage = new Container2();

            // the constructor is looked up by the type of the first argument only
            List<Class> ctorArgs = new ArrayList<Class>();
            ctorArgs.add(params[0].getClass());

            // getConstructor matches parameter types exactly, so a constructor declared with a
            // supertype of the argument's runtime class is not found.
            Constructor ctor = pageClass.getConstructor(ctorArgs.toArray(new Class[0]));
            PanelPage view = (PanelPage) ctor.newInstance(params);

            // A chain longer than one means the page has parent entries: the breadcrumb menu takes
            // the first grid row and the page goes on a new row beneath it.
            if(navigationTree.getChain(pageClass).size() > 1)
            {
                nextPage.addBox(0, 0);

                // top menu
                GridBagProps menuProps = nextPage.addWithResult(buildPageMenu(pageClass));
                menuProps.ipadX  = menuProps.fill = 1;

                // current page
                GridBagProps pageProps = nextPage.addWithResult(view);

                pageProps.newRow = true;
                pageProps.ipadX = pageProps.fill = 3;
            }
            else {
                nextPage.setLayout(new FirstChildLayout());
                nextPage.add(view);
            }

            // Slides only when a page was shown before and transition is non-zero; transition 2
            // becomes a true flag for the slide, and any other non-zero value becomes false.
            if(previousPage != null && transition != 0) {
                new SlideTransition().animate(previousPage, nextPage, this, transition == 2, true);
            }
            else
            {
                setLayout(new FirstChildLayout());
                add(nextPage);
            }

            currentPage = nextPage;
        }
        catch(Exception exc) {
            throw new RuntimeException(exc);
        }

        invalidate();
    }

    /**
     * Follows the same layout and transition rules as openPage for a page that is already built,
     * so no constructor lookup happens; the chain comes from the page's runtime class.
     */
    public final void openPageObject(PanelPage panel, int transition)
    {
        disposeChildren();

        try {
            Container2 previousPage = currentPage;
            Container2 nextPage = new Container2();

            if(navigationTree.getChain(panel.getClass()).size() > 1)
            {
                nextPage.addBox(0, 0);

                // top menu
                GridBagProps menuProps = nextPage.addWithResult(buildPageMenu(panel.getClass()));
                menuProps.ipadX  = menuProps.fill = 1;

                // current page
                GridBagProps pageProps = nextPage.addWithResult(panel);
                pageProps.newRow = true;
                pageProps.ipadX = pageProps.fill = 3;
            }
            else {
                nextPage.setLayout(new FirstChildLayout());
                nextPage.add(panel);
            }

            if(previousPage != null && transition != 0) {
                new SlideTransition().animate(previousPage, nextPage, this, transition == 2, true);
            }
            else
            {
                setLayout(new FirstChildLayout());
                add(nextPage);
            }

            currentPage = nextPage;
        }
        catch(Exception exc) {
            exc.printStackTrace();
            throw new RuntimeException(exc);
        }

        invalidate();
    }

    /**
     * The row holds a back button, then one button per entry from the last chain index down to 1
     * with an arrow after each, then entry 0 disabled. A three-entry chain therefore shows entries
     * 2 and 1 as buttons and entry 0 last.
     */
    private Container2 buildPageMenu(Class<? extends PanelPage> pageClass)
    {
        ColoredPanel menu = new ColoredPanel(GLColor.DARKER_GRAY);
        menu.setHandler(new Insets2(4, 2, 4, 0));

        RowLayout menuLayout = new RowLayout(0, 7, 0, false);
        menuLayout.setFilled(true);
        menu.setLayout(menuLayout);

        List<MenuEntry> chain = navigationTree.getChain(pageClass);
        if(chain.size() > 0)
        {
            BackButton back = new BackButton();
            menu.add(back);

            MenuItemHandler firstHandler = null;

            for(int i = chain.size() - 1; i > 0; i--) // every entry except the current one at index 0
            {
                MenuEntry entry = chain.get(i);
                Button2 button = new Button2(entry.name);
                button.setStyle(3);
                button.setHeight(22);

                MenuItemHandler itemHandler = new MenuItemHandler(this, entry);
                // This is reassigned on every pass, so after the loop it holds the handler for
                // chain index 1, and the back button opens that entry's page.
                firstHandler = itemHandler;
                button.addChangeListener(itemHandler);

                menu.add(button);

                menu.add(new ImageBlock("artwork/small_white_arrow_right.png"));
            }

            if(firstHandler != null) {
                back.addChangeListener(firstHandler);
            }

            // Index 0 is the current page, shown disabled and with no handler.
            MenuEntry entry = chain.get(0);
            Button2 button = new Button2(entry.name);
            button.setStyle(3);
            button.setDisabled(true);
            button.setHeight(22);
            menu.add(button);
        }

        return menu;
    }
}
