/*
 * Shows that finally still runs after a caught exception is rethrown from main.
 */
package patrimoine.publipostage;

public class TesFinally
  {
public static void main(String args[]) throws Exception
{
	try
	{
		throw new Exception("etest");
	}
	catch (Exception ig)
	{
		ig.printStackTrace();
		throw ig;
	}
	finally
	{
		
		System.out.println("content");
		Thread.dumpStack();
	}
}
  }
