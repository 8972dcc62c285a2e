/*
 * Holds SDK build constants; the private constructor prevents creating instances.
 */
package cc.mivito.sdk;

public class Build {

    private Build() {

    }

    public static class VERSION
    {
        public final static int BUILD_CODE = 20180608;
        public final static String RELEASE = "AONICloud-SDK/1.3.12";
    }

}
