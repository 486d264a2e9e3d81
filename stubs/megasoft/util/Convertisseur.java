/* Small replacement of the utility framework the project is built on, written for this project: only the members the project calls. */
package megasoft.util;

/** An amount written in French words, e.g. 1281.5 gives "mille deux cent quatre-vingt-un virgule cinquante". */
public class Convertisseur {
  private static final String[] U = {"z\u00e9ro", "un", "deux", "trois", "quatre", "cinq", "six", "sept", "huit", "neuf", "dix",
      "onze", "douze", "treize", "quatorze", "quinze", "seize"};
  private static final String[] D = {"", "dix", "vingt", "trente", "quarante", "cinquante", "soixante"};

  public static String convert(double montant) {
    if (Double.isNaN(montant) || Double.isInfinite(montant)) return "";
    long centimes = Math.round(Math.abs(montant) * 100);
    long entier = centimes / 100;
    int dec = (int) (centimes % 100);
    String s = (montant < 0 && centimes != 0 ? "moins " : "") + entier(entier);
    return dec == 0 ? s : s + " virgule " + entier(dec);
  }

  private static String entier(long n) {
    if (n == 0) return U[0];
    StringBuilder b = new StringBuilder();
    long[] unites = {1000000000L, 1000000L, 1000L};
    String[] noms = {"milliard", "million", "mille"};
    for (int i = 0; i < 3; i++) {
      int q = (int) (n / unites[i]);
      n %= unites[i];
      if (q == 0) continue;
      if (i == 2) b.append(q == 1 ? "" : moinsDeMille(q, false) + " ").append("mille ");
      else b.append(moinsDeMille(q, true)).append(' ').append(noms[i]).append(q > 1 ? "s " : " ");
    }
    if (n > 0) b.append(moinsDeMille((int) n, true));
    return b.toString().trim();
  }

  /** 1..999; fin tells whether plural s of cent and quatre-vingt may be written. */
  private static String moinsDeMille(int n, boolean fin) {
    StringBuilder b = new StringBuilder();
    int c = n / 100, r = n % 100;
    if (c > 0) {
      if (c > 1) b.append(U[c]).append(' ');
      b.append("cent");
      if (c > 1 && r == 0 && fin) b.append('s');
      if (r > 0) b.append(' ');
    }
    if (r > 0) b.append(moinsDeCent(r, fin));
    return b.toString();
  }

  private static String moinsDeCent(int n, boolean fin) {
    if (n <= 16) return U[n];
    if (n < 20) return "dix-" + U[n - 10];
    int d = n / 10, u = n % 10;
    if (d == 7 || d == 9) {
      String base = d == 7 ? "soixante" : "quatre-vingt";
      int rest = n - (d == 7 ? 60 : 80);
      return base + (rest == 11 && d == 7 ? " et " : "-") + moinsDeCent(rest, fin);
    }
    if (d == 8) return u == 0 ? (fin ? "quatre-vingts" : "quatre-vingt") : "quatre-vingt-" + U[u];
    if (u == 0) return D[d];
    return D[d] + (u == 1 ? " et un" : "-" + U[u]);
  }
}
