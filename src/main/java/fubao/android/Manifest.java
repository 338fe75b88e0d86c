/*
 * Exposes custom push-related permission names as compile-time string constants, each under the
 * fubao.android.permission prefix.
 */
package fubao.android;

public final class Manifest {
    /**
     * Nested class named permission so references read as Manifest.permission.NAME.
     */
    public static final class permission {
      public static final String JPUSH_MESSAGE = "fubao.android.permission.JPUSH_MESSAGE";
      public static final String MIPUSH_RECEIVE = "fubao.android.permission.MIPUSH_RECEIVE";
      public static final String PROCESS_PUSH_MSG = "fubao.android.permission.PROCESS_PUSH_MSG";
      public static final String PUSH_PROVIDER = "fubao.android.permission.PUSH_PROVIDER";
      public static final String PUSH_WRITE_PROVIDER = "fubao.android.permission.PUSH_WRITE_PROVIDER";
    }
}
