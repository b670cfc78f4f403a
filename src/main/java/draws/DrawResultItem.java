package draws;

import com.renvinor.app.loterias.Lottery;
import com.renvinor.app.loterias.LotteryRegistry;

import com.renvinor.app.sorteos.SorteoHolder;

/**
 * One draw result row (APP_SORTEOS item): lottery, the three prizes and the draw date (owner).
 */
public final class DrawResultItem {
    public final int lotteryId;
    public final String numbers;
    public final String option1;
    public final String option2;
    public final String owner;
    public final boolean argentina;
    public final boolean panama;

    /** From one "sorteos" item of the APP_SORTEOS reply; missing prizes read as "". */
    public DrawResultItem(SorteoHolder item) {
        this.lotteryId = item.loteria;
        this.numbers = text(item.primera);
        this.option1 = text(item.segunda);
        this.option2 = text(item.tercera);
        this.owner = item.fecha;
        String format = getCodeName().format;
        this.argentina = "argentina".equals(format);
        this.panama = !argentina && "panama".equals(format);
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }

    /** The lottery of this draw; its name heads the Panama and Argentina rows. */
    public Lottery getCodeName() {
        return LotteryRegistry.getById(lotteryId);
    }
}
