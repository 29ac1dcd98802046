/*
 * Immutable pair of float coordinates, usable as a hash key, with equality decided by the exact
 * bit pattern of each component.
 */
package app.gameloop;

import java.io.Serializable;

public final class FloatVector implements Serializable {
  public FloatVector(float x, float y) {
    // These checks run only when assertions are enabled, so a NaN component can otherwise be
    // stored.
    assert !Float.isNaN(x);
    assert !Float.isNaN(y);

    this.x = x;
    this.y = y;
  }

  /**
   * The int width and height widen to float, which rounds above 2^24: 16777217 becomes 16777216.
   */
  public FloatVector(IntSize size) {
    this.x = size.width;
    this.y = size.height;
  }

  public final int hashCode() {
    final int prime = 31;
    int result = 1;
    // Hashing the bit pattern matches equals, so 0.0f and -0.0f hash and compare as different
    // while two NaNs with the same bits are equal.
    result = prime * result + Float.floatToIntBits(this.x);
    result = prime * result + Float.floatToIntBits(this.y);
    return result;
  }
  public final boolean equals(Object obj) {
    // An exact class check, not instanceof, keeps equals symmetric.
    if (obj == null || (obj.getClass() != FloatVector.class)) {
      return false;
    }
    FloatVector other = (FloatVector) obj;
    if ((Float.floatToIntBits(this.x) != Float.floatToIntBits(other.x)) || (Float.floatToIntBits(this.y) != Float.floatToIntBits(other.y))) {
      return false;
    }
    return true;
  }

  public final String toString() {
    return "(" + this.x + ", " + this.y + ")";
  }

  /** largeur du FloatVector */
  public final float x;
  /** hauteur du FloatVector */
  public final float y;
}
