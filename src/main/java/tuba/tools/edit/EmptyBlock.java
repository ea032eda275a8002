/*
 * Marks a position range that carries no payload; toBytes returns null instead of encoded bytes.
 */
package tuba.tools.edit;

public final class EmptyBlock extends PositionedBlock {
	public EmptyBlock() {

	}

	public EmptyBlock(final long startPosition, final long endPosition) {
		super(startPosition, endPosition, 0);
	}

	@Override
	public final byte[] toBytes() {
		return null;
	}
}
