package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * Win check of a diary ticket against its draw by the 双色球 prize table (other lotteries: no win
 * check, only the bet count). Floating prizes (一等/二等奖) take the draw's detail money.
 */
final class SsqPrize {
	private SsqPrize() {}

	/** {bets, winning bets, winning amount in yuan}. */
	static int[] check(State state, String lottery, String nums, JsonObject draw) {
		JsonObject config = state.lottery(lottery);
		if (config == null || !config.has("styleinfo")) return new int[] {1, 0, 0};
		JsonArray style = config.getAsJsonArray("styleinfo");
		List<int[][]> bets = Bets.expand(nums, style.get(0).getAsInt(), style.get(1).getAsInt());
		int won = 0, amount = 0;
		if (draw != null && "shuangseqiu".equals(lottery)) {
			List<Integer> drawn = Bets.numbers(draw.get("result").getAsString());
			for (int[][] bet : bets) {
				int red = 0;
				for (int n : bet[0]) if (drawn.subList(0, 6).contains(n)) red++;
				boolean blue = bet[1].length > 0 && bet[1][0] == drawn.get(6);
				int level = level(red, blue);
				if (level > 0) {
					won++;
					amount += money(draw, level);
				}
			}
		}
		return new int[] {bets.size(), won, amount};
	}

	static int level(int red, boolean blue) {
		if (red == 6) return blue ? 1 : 2;
		if (red == 5) return blue ? 3 : 4;
		if (red == 4) return blue ? 4 : 5;
		if (red == 3 && blue) return 5;
		return blue ? 6 : 0;
	}

	private static final int[] FIXED = {0, 0, 0, 3000, 200, 10, 5};

	private static int money(JsonObject draw, int level) {
		if (FIXED[level] > 0 || !draw.has("detail")) return FIXED[level];
		JsonElement row = draw.getAsJsonArray("detail").get(level - 1);
		return Integer.parseInt(row.getAsJsonObject().get("money").getAsString());
	}
}
