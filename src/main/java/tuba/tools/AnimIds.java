/*
 * Constant integer ids for the arrow collapse and expand animation resources.
 */
package tuba.tools;

/**
 * Animation resource ids.
 */
public final class AnimIds {
   public static final int ARROW_COLLAPSE = 0x7f040000;
   public static final int ARROW_EXPAND = 0x7f040001;
}
