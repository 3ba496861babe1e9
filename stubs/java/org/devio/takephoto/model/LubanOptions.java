// Stand-in for the TakePhoto library's LubanOptions (not served by Maven Central): the size a
// compressed picture should stay under.
package org.devio.takephoto.model;

public class LubanOptions {

    private int maxSize = 100 * 1024;

    public int getMaxSize() {
        return maxSize;
    }

    public static class Builder {
        private final LubanOptions options = new LubanOptions();

        public LubanOptions create() {
            return options;
        }
    }
}
