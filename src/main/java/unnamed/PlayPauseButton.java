/*
 * A chart button with a fixed size of 26 by 45 whose artwork switches between a play set and a
 * pause set. draw shows the down image while pressed, else the over image while hovered, else the
 * up image. A listener given to the constructor becomes a change listener. setPlaying swaps all
 * three images, and the change shows on the next draw.
 */
package unnamed;

/**
 * Chart button that toggles between play and pause graphics.
 */
public final class PlayPauseButton extends Button2 {
    private static Size playSize;
    private String upImage;
    private String overImage;
    private String downImage;
    
    public PlayPauseButton(){
        this(null);
    }

    public PlayPauseButton(ActionListener2 listener) {
        upImage = "artwork/ubntnew_charts_play_up.png";
        overImage = "artwork/ubntnew_charts_play_over.png";
        // The down image is the same as the up image, so a press shows no separate artwork.
        downImage = "artwork/ubntnew_charts_play_up.png";
        Boolean.valueOf(true);

        if (listener != null) {
            addChangeListener(listener);
        }
    }

    @Override
    public final Size measure(Size constraint, Canvas g) {
        return playSize;
    }

    @Override
    public final void draw(Canvas g1) {
        String image = "";
        g1.setColor(GLColor.WHITE);
        image = upImage;
        if (pressed){
            image = downImage;
        } else if(hovered){
            image = overImage; 
        } 
        g1.drawImage(image, bounds.left, bounds.top, playSize.width, playSize.height);
    }

    static {
        // Set once and shared by every instance; measure ignores the constraint and returns this
        // object.
        playSize = new Size(26, 45);
    }
    
    /**
     * Toggle button graphics from pause to play
     * and vice versa.
     * 
     * @param playing if true show play button, otherwise pause button
     */
    public final void setPlaying(boolean playing){    
        Boolean.valueOf(playing);
        // true selects the play images and false selects the pause images.
        if(playing){            
            upImage = "artwork/ubntnew_charts_play_up.png";
            overImage = "artwork/ubntnew_charts_play_over.png";
            downImage = "artwork/ubntnew_charts_play_up.png";
        } else {
            upImage = "artwork/ubntnew_charts_pause_up.png";
            overImage = "artwork/ubntnew_charts_pause_over.png";
            downImage = "artwork/ubntnew_charts_pause_up.png";  
        }             
    }
}
