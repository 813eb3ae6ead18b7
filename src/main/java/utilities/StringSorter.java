/*
 * Sorts string arrays in place by recursive quicksort with the middle element as pivot; arrays of
 * fewer than two elements are left unchanged.
 */
package utilities;

public 
class StringSorter {

  public static void sort(String[] a){
      int n = a.length -1;
      if (n<1) return;
      sort(a,0,n);
  }

  public static void sort(String[] a, int l, int r) {
    int i=l, j=r;
    String p = a[(l+r)/2], t;
    
    do {
	while ((i<r) && isLessThan(a[i],p)) i = i+1;
	while ((j>l) && isLessThan(p,a[j])) j = j-1;
	if (i<j) {t = a[i]; a[i]=a[j]; a[j] = t;}
	if (i <= j) {i= i+1; j=j-1;}
    } while (i <= j);
    if (l < j) sort(a, l, j);  
    if (i < r) sort(a, i, r);
  }

  /**
   * Compares char codes in order; with a common prefix the shorter string is less, e.g. "ab"
   * before "abc".
   */
  public static boolean isLessThan(String m, String n) {
      int k = Math.min(m.length(), n.length());
      for (int i =0; i<k; i++) { 
	  char a = m.charAt(i), b = n.charAt(i);
	  if (a < b) return true; else if (b < a) return false;
      }
      return (m.length() < n.length());
  }
}
