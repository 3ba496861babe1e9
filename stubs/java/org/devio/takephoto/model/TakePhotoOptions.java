// Stand-in for the TakePhoto library's TakePhotoOptions (not served by Maven Central): how pictures
// are picked. There is no gallery of its own here, so the system picker is used either way.
package org.devio.takephoto.model;

public class TakePhotoOptions {

    public static class Builder {
        private final TakePhotoOptions options = new TakePhotoOptions();

        public Builder setWithOwnGallery(boolean withOwnGallery) {
            return this;
        }

        public TakePhotoOptions create() {
            return options;
        }
    }
}
