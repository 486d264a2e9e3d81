package patrimoine.immos;

/**
 * levee lorsque le materiel est un composant d'un compose
 */
public class ComposeException extends Exception
{
}
