/*
 * Declares an empty final class with no members.
 */
package tuba.tools;

public final class Unused {
}
