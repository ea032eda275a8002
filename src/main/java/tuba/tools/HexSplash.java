/*
 * Names HexActivity as the target activity of the splash screen.
 */
package tuba.tools;

public class HexSplash extends Splash
{
    @Override
    protected final Class getTargetActivity()
    {
        return HexActivity.class;
    }
}
