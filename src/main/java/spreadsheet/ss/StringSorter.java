package spreadsheet.ss;

/** Quicksort algorithm for strings.
  */
public class StringSorter
{
    /** Call the recursive routine after adjusting limits of the range.
      */
    public static void sort(String[] a)
    {
	int n = a.length;
	n--;

	// Arrays of zero or one element are already sorted.
	if (n < 1) return;

	sort(a, 0, n);  
    }

    /** Recursive quicksort algorithm.
      */
    public static void sort (String[] a, int first, int last)
    {
	int left = first;
	int right = last;
	// The middle element is the pivot, so an already sorted range splits evenly.
	String pivot = a[(first+last)/2];

	while (true) {
	    while (left < last && isLessThan(a[left], pivot))
		left++;
	    while (right > first && isLessThan(pivot, a[right]))
		right--;

	    if (left < right) {
		String temp = a[left];
		a[left] = a[right];
		a[right] = temp;
	    }

	    // Both indices step past after each swap, or when they meet, so every pass moves forward
	    // even when elements equal the pivot.
	    if (left <= right) {
		left++;
		right--;
	    }

	    if (left > right) {
		// Only ranges of two or more elements are recursed into.
		if (first < right)
		    sort(a, first, right);
		if (left < last)
		    sort(a, left, last);
		return;
	    }
	}
    }

    /** Compare two strings according to lexicographical ordering.
      */
    public static boolean isLessThan(String s1, String s2)
    {
	// This compares char codes, not locale order, and a prefix sorts first, so "ab" is less than
	// "abc". A null string throws NullPointerException.
	int leng = Math.min(s1.length(), s2.length());

	for (int i = 0; i < leng; i++) {
	    char chr1 = s1.charAt(i);
	    char chr2 = s2.charAt(i);

	    if (chr1 < chr2)
		return true;

	    if (chr2 < chr1)
		return false;
	}

        return s1.length() < s2.length();
    }

    /** Check to see if two strings are equal.
      */
    public static boolean isEqualTo(String s1, String s2)
    {
        return !isLessThan(s1,s2) && !isLessThan(s2,s1);
    }
}
