package patrimoine.activites;

/**
 * Declares no members and is visible only inside this package.
 */
class gc {
}
