package sim;

import java.awt.Graphics;

/**
 * A painted wrapper that turns by quarter turns and flips. The angle counts anticlockwise on
 * screen (at 90 what pointed right points up); flipped means mirrored top to bottom after the
 * turn. Painting, the drop test and the drop each go to the method for the current state.
 */
public abstract class RotatableFlippableWrapperPainted extends WrapperPainted {

	protected int angle = 0;
	protected boolean flipped = false;

	@Override
	public boolean canRotate() {
		return true;
	}

	@Override
	public boolean canFlip() {
		return true;
	}

	/**
	 * Mirrored, a turn on screen is the opposite turn before the mirror.
	 */
	@Override
	public void rotateLeft() {
		// For example, unflipped at 270, left gives 0. Flipped at 90, left gives (90+270)%360 =
		// 180.
		angle = (angle + (flipped ? 270 : 90)) % 360;
		adjustToChanges();
	}

	@Override
	public void rotateRight() {
		// This mirrors rotateLeft: adding 270 is a quarter turn right.
		angle = (angle + (flipped ? 90 : 270)) % 360;
		adjustToChanges();
	}

	@Override
	public void setAngle(int angle) {
		// angle is expected to be 0, 90, 180 or 270, the only values the dispatch below knows.
		this.angle = angle;
		adjustToChanges();
	}

	@Override
	public void flipVertical() {
		flipped = !flipped;
		adjustToChanges();
	}

	/**
	 * Left to right is top to bottom after a half turn.
	 */
	@Override
	public void flipHorizontal() {
		flipped = !flipped;
		// For example, unflipped at 90 becomes flipped at 270.
		angle = (angle + 180) % 360;
		adjustToChanges();
	}

	// DISPATCH ON THE CURRENT STATE
	@Override
	public void paint(Graphics g) {
		// An invisible wrapper draws nothing.
		if (isVisible()) {
			// Adding 360 when flipped gives each of the eight states its own key. Flipped at 90 is
			// 450, and default is flipped at 270 (630).
			switch (flipped ? angle + 360 : angle) {
			case 0: paintNormal_0(g); break;
			case 90: paintNormal_90(g); break;
			case 180: paintNormal_180(g); break;
			case 270: paintNormal_270(g); break;
			case 360: paintFlipped_0(g); break;
			case 450: paintFlipped_90(g); break;
			case 540: paintFlipped_180(g); break;
			default: paintFlipped_270(g);
			}
		}
	}

	@Override
	public boolean canDrop() {
		switch (flipped ? angle + 360 : angle) {
		case 0: return canDropNormal_0();
		case 90: return canDropNormal_90();
		case 180: return canDropNormal_180();
		case 270: return canDropNormal_270();
		case 360: return canDropFlipped_0();
		case 450: return canDropFlipped_90();
		case 540: return canDropFlipped_180();
		default: return canDropFlipped_270();
		}
	}

	@Override
	public void droped() {
		switch (flipped ? angle + 360 : angle) {
		case 0: dropedNormal_0(); break;
		case 90: dropedNormal_90(); break;
		case 180: dropedNormal_180(); break;
		case 270: dropedNormal_270(); break;
		case 360: dropedFlipped_0(); break;
		case 450: dropedFlipped_90(); break;
		case 540: dropedFlipped_180(); break;
		default: dropedFlipped_270();
		}
	}

	// SAVING: THE TURN AND THE FLIP FOLLOW THE LOCATION
	@Override
	public int getNumberOfBasicParameters() {
		// angle and flip come after the superclass's values and are read back as basics[2] and
		// basics[3].
		return 4;
	}

	@Override
	protected String getBasicParameters() {
		return super.getBasicParameters() + angle + SEPARATOR + flipped + SEPARATOR;
	}

	/**
	 * The angle is set before the specific parameters, which may resize for it.
	 */
	@Override
	public void initialiseWrapper(String[] basics, String[] specifics) throws SimException {
		try {
			angle = Integer.parseInt(basics[2]);
		} catch (NumberFormatException e) {
			throw new SimException("incorrect parameter type");
		}
		// parseBoolean gives false for anything but "true" in any case and never throws.
		flipped = Boolean.parseBoolean(basics[3]);
		super.initialiseWrapper(basics, specifics);
		// Applied after the specific parameters so the loaded turn and flip take effect.
		adjustToChanges();
	}

	protected abstract void paintNormal_0(Graphics g);

	protected abstract void paintNormal_90(Graphics g);

	protected abstract void paintNormal_180(Graphics g);

	protected abstract void paintNormal_270(Graphics g);

	protected abstract void paintFlipped_0(Graphics g);

	protected abstract void paintFlipped_90(Graphics g);

	protected abstract void paintFlipped_180(Graphics g);

	protected abstract void paintFlipped_270(Graphics g);

	protected abstract boolean canDropNormal_0();

	protected abstract boolean canDropNormal_90();

	protected abstract boolean canDropNormal_180();

	protected abstract boolean canDropNormal_270();

	protected abstract boolean canDropFlipped_0();

	protected abstract boolean canDropFlipped_90();

	protected abstract boolean canDropFlipped_180();

	protected abstract boolean canDropFlipped_270();

	protected abstract void dropedNormal_0();

	protected abstract void dropedNormal_90();

	protected abstract void dropedNormal_180();

	protected abstract void dropedNormal_270();

	protected abstract void dropedFlipped_0();

	protected abstract void dropedFlipped_90();

	protected abstract void dropedFlipped_180();

	protected abstract void dropedFlipped_270();
}
