package tuba.tools;

/**
 * Resource ids.
 */
public final class ArrayIds {
   /**
    * These values have to equal the ids in the packaged resources.
    */
   public static final int ARRAY_A = 0x7f040000;
   public static final int ARRAY_B = 0x7f040001;
}
