/*
 * Computes menu layout sizes from the screen size and loads the menu bar, about and logo images
 * into static fields that other classes read. The constructor does all the work, so creating an
 * instance is what fills the fields; the two menu bar images are resized with scaleImage to the
 * computed bar size.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class ImageAssets {

    private static int screenHeight;
    public static int screenWidth;
    public static Image[] menuBars = new Image[2];
    public static Image aboutProduct;
    public static Image aboutCompany;
    public static Image companyLogo;
    private static int menuBarWidth;
    public static int itemHeight;
    public static int itemGap;
    public static int topMargin;

    public ImageAssets(GameMidlet owner, int screenWidth, int screenHeight) {

        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        // Bars take 70% of the width and 10% of the height with 2% gaps, and topMargin centres
        // seven bar-plus-gap rows: a 240x320 screen gives width 168, height 32, gap 6 and margin
        // (320 - 266) / 2 = 27.
        menuBarWidth = this.screenWidth * 70 / 100;

        itemHeight = this.screenHeight * 10 / 100;
        itemGap = this.screenHeight * 2 / 100;
        topMargin = (this.screenHeight - ((itemHeight + itemGap) * 7)) / 2;

        // An exception from any load skips the loads after it and is only printed, leaving those
        // fields as they were.
        try {
            this.menuBars[0] = Image.createImage("/menu bar.png");
            this.menuBars[0] = scaleImage(this.menuBars[0], menuBarWidth, this.itemHeight);

            this.menuBars[1] = Image.createImage("/menubar1.png");
            this.menuBars[1] = scaleImage(this.menuBars[1], menuBarWidth, this.itemHeight);
            // Screens at least 175 wide and 207 high get the full-size about images; anything
            // smaller gets the small variants.
            if (screenWidth >= 175 && screenHeight >= 207) {
                aboutCompany = Image.createImage("/about_migital.png");
                aboutProduct = Image.createImage("/about_product.png");
            } else {
                aboutCompany = Image.createImage("/small about_migital.png");
                aboutProduct = Image.createImage("/small about_product.png");
            }
            companyLogo = Image.createImage("/migitallogo.png");

        } catch (Exception e) {
            System.out.println("Exception in imageloader =" + e);
        }

    }

    /**
     * Each target pixel copies the source pixel at row i*imgHeight/height and column
     * j*imgWidth/width, so widening 100 to 168 maps column 167 to 99; integer division keeps
     * indices inside the source. An image already the right size is returned as is.
     */
    private static Image scaleImage(Image image, int width, int height) {

        if (image == null) {
            return Image.createImage(width, height);
        }

        int imgHeight = image.getHeight();
        int imgWidth = image.getWidth();

        if ((imgHeight == height) && (imgWidth == width)) {
            return image;
        } else {

            int[] src = new int[imgWidth * imgHeight];
            image.getRGB(src, 0, imgWidth, 0, 0, imgWidth, imgHeight);
            int[] des = new int[width * height];

            // nearest-neighbour scaling
            for (int i = 0; i < height; i++) {
                for (int j = 0; j < width; j++) {
                    des[i * width + j] =
                            src[(i * imgHeight / height) * imgWidth + j * imgWidth / width];
                }
            }

            // The alpha flag is true so transparent pixels of the bar images stay transparent.
            image = Image.createRGBImage(des, width, height, true);

        }
        return image;
    }
}
