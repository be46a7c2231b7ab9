package tv.privara.frontstagesdk.util.cmac;

/**
 * all parameter classes implement this.
 */
public interface CipherParameters {
}
