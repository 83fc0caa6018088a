package unnamed;

/**
 * Same event handling as PeerMessageHandler; resizeOnLoad is ignored and false is always passed.
 */
final class TunnelMessageHandler extends ImageBlock
{
    private MainController owner;
    
    TunnelMessageHandler(MainController app, String fileName, boolean resizeOnLoad)
    {
        super(fileName, false);
        owner = app;
    }

    @Override
    protected final boolean handleEvent(BaseEvent event)
    {
        switch (event.eventType)
        {
        default:
            break;
            
        case 22:
            // A type 22 event is cast to a mouse click, so it must carry one.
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
