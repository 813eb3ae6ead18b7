/*
 * Tracks where each value 0 to size-1 sits: pi maps position to value, inv maps value to position,
 * and swap exchanges two values' positions.
 */
package spreadsheet.ss;

public class Permutation {

	int[] pi;
	int[] inv;
	
	public Permutation(int size) {
		pi = new int[size];
		inv = new int[size];
		for (int i = 0; i < size; i++) {
			pi[i] = i;
			inv[i] = i;
		}
	}
	
	public void swap(int i, int j) {
		pi[inv[i]] = j;
		pi[inv[j]] = i;
		int k = inv[i];
		inv[i] = inv[j];
		inv[j] = k;
	}
	
	public int map(int i) {
		return inv[i];
	}
}
