/*
 * Contract for an error message split into header and body text.
 */
package tv.privara.frontstagesdk.util.errorwrapper;

public interface ErrorWrapper {
    String getHeader();
    String getBody();
}
