/*
 * Immutable width and height pair in pixels, usable as a hash key and compared field by field.
 */
package app.gameloop;

import java.io.Serializable;

/**
 * Structure de dimension
 */
public final class IntSize implements Serializable {
  public IntSize(int width, int height) {
    this.width = width;
    this.height = height;
  }

  /**
   * Example: (2, 3) hashes to 31 * (31 * 1 + 2) + 3 = 1026.
   */
  public final int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + width;
    result = prime * result + height;
    return result;
  }

  public final boolean equals(Object obj) {
    // An exact class check, not instanceof, keeps equals symmetric.
    if (obj == null || (obj.getClass() != IntSize.class)) {
      return false;
    }
    IntSize other = (IntSize) obj;
    if (this.width != other.width || this.height != other.height) {
      return false;
    }
    return true;
  }

  public final String toString() {
    return "(" + this.width + ", " + this.height + ")";
  }

  /** Nombre de pixels sur la longueur */
  public final int width;
  /** Nombre de pixels sur la hauteur */
  public final int height;
}
