package elroza.snapower.com.elroza;

/**
 * Shows one prescription image of an order full screen, as ImageFullView does; the image URL comes
 * from the "imgPath" extra.
 */
public class ImageFullViewPharma extends ImageFullView {
}
