/**
 * Subclasses MasaoConstruction without adding or overriding any behaviour.
 */
public class MasaoFXApplet extends MasaoConstruction {
	private static final long serialVersionUID = 1L;
}
