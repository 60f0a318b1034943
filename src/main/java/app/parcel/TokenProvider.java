/*
 * Supplies a SessionToken to callers through a single getter.
 */
package app.parcel;

import app.tasks.SessionToken;

public interface TokenProvider {
    SessionToken getToken();
}
