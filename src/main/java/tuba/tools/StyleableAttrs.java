package tuba.tools;

/**
 * Styleable attribute arrays.
 */
public final class StyleableAttrs {
   public static final int[] CenteredRadioImageButton = R.styleable.CenteredRadioImageButton;
}
