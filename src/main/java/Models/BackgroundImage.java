package Models;

/**
 * A model class that will hold background image data;
 */
public class BackgroundImage {
    public Integer Image = null;
    public Integer Thumbnail = null;
    public Boolean IsDark = false;
    public boolean IsSelected = false;

    /**
     * IsSelected is not set here and starts false.
     */
    public BackgroundImage(Integer Image, Integer Thumb, Boolean IsDark) {
        this.Image = Image;
        this.Thumbnail = Thumb;
        this.IsDark = IsDark;
    }
}
