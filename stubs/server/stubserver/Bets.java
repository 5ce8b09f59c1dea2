package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The single bets a red/blue ticket stands for: "reds+blues" (single or compound) or
 * "bankers&dragged+blues" (dan-tuo), with red and blue numbers per bet as the lottery draws them.
 */
final class Bets {
	private Bets() {}

	static List<int[][]> expand(String nums, int red, int blue) {
		String[] zones = nums.replace(" ", "").split("\\+");
		List<Integer> bankers = new ArrayList<>();
		List<Integer> reds;
		if (zones[0].contains("&")) {
			String[] dt = zones[0].split("&");
			bankers = numbers(dt[0]);
			reds = numbers(dt.length > 1 ? dt[1] : "");
		} else {
			reds = numbers(zones[0]);
		}
		List<Integer> blues = numbers(zones.length > 1 ? zones[1] : "");
		List<int[][]> bets = new ArrayList<>();
		for (List<Integer> r : choose(reds, red - bankers.size())) {
			List<Integer> front = new ArrayList<>(bankers);
			front.addAll(r);
			Collections.sort(front);
			for (List<Integer> b : choose(blues, blue)) {
				bets.add(new int[][] {toArray(front), toArray(b)});
			}
		}
		return bets;
	}

	static List<Integer> numbers(String group) {
		List<Integer> out = new ArrayList<>();
		for (String s : group.split(",")) {
			if (!s.trim().isEmpty()) out.add(Integer.parseInt(s.trim()));
		}
		return out;
	}

	static List<List<Integer>> choose(List<Integer> from, int k) {
		List<List<Integer>> out = new ArrayList<>();
		if (k < 0 || k > from.size()) return out;
		pick(from, k, 0, new ArrayList<>(), out);
		return out;
	}

	private static void pick(List<Integer> from, int k, int start, List<Integer> cur, List<List<Integer>> out) {
		if (cur.size() == k) {
			out.add(new ArrayList<>(cur));
			return;
		}
		for (int i = start; i < from.size(); i++) {
			cur.add(from.get(i));
			pick(from, k, i + 1, cur, out);
			cur.remove(cur.size() - 1);
		}
	}

	private static int[] toArray(List<Integer> list) {
		int[] a = new int[list.size()];
		for (int i = 0; i < a.length; i++) a[i] = list.get(i);
		return a;
	}

	static String format(int[][] bet) {
		StringBuilder sb = new StringBuilder();
		for (int[] zone : bet) {
			for (int n : zone) sb.append(sb.length() == 0 ? "" : ",").append(String.format("%02d", n));
		}
		return sb.toString();
	}
}
