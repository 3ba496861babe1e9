// Stand-in for the TakePhoto library's CropOptions (not served by Maven Central): the aspect ratio a
// picked picture is cropped to. The crop is always done here, never by another app.
package org.devio.takephoto.model;

public class CropOptions {

    private int aspectX;
    private int aspectY;

    public int getAspectX() {
        return aspectX;
    }

    public int getAspectY() {
        return aspectY;
    }

    public static class Builder {
        private final CropOptions options = new CropOptions();

        public Builder setAspectX(int aspectX) {
            options.aspectX = aspectX;
            return this;
        }

        public Builder setAspectY(int aspectY) {
            options.aspectY = aspectY;
            return this;
        }

        public Builder setWithOwnCrop(boolean withOwnCrop) {
            // Ignored; the library picks the crop tool by it.
            return this;
        }

        public CropOptions create() {
            return options;
        }
    }
}
