/*
 * Declares the app's cloud-to-device message permission name as a constant.
 */
package elroza.snapower.com.elroza;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="elroza.snapower.com.elroza.permission.C2D_MESSAGE";
  }
}
