/*
 * Text field that reacts to three event types and then passes every event, handled or not, on to
 * the base handler, returning its result.
 */
package unnamed;

final class PeerMessageHandler extends TextField
{
    private MainController owner;
    
    PeerMessageHandler(MainController app, String fileName)
    {
        super(fileName);
        owner = app;
    }

    @Override
    protected final boolean handleEvent(BaseEvent event)
    {
        // Type 22 is cast to a mouse click and opens the controller's user menu at its position;
        // types 28 and 29 notify state 0 and 1.
        switch (event.eventType)
        {
        default:
            break;
            
        case 22:
            MouseClickEvent mouseEvent = (MouseClickEvent) event;
            owner.showUserMenu(this, mouseEvent.position());
            break;
            
        case 28:
            notifyState(0);
            break;
            
        case 29:
            notifyState(1);
            break;
        }
        return super.handleEvent(event);
    }
}
