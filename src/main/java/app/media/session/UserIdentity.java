package app.media.session;

/**
 * The identity of a remote media controller: a package, pid and uid, compared by value.
 */
interface UserIdentity {
}
