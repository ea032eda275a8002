package tuba.tools;

/**
 * Styleable attribute arrays and their indexes.
 */
public final class StyleableAttrs {
   public static final int[] CenteredRadioImageButton = R.styleable.CenteredRadioImageButton;
   public static final int CenteredRadioImageButton_image =
         R.styleable.CenteredRadioImageButton_image;
}
