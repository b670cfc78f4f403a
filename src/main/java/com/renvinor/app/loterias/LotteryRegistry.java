/*
 * Keeps a process-wide static map of lotteries keyed by id. load builds each Lottery from a
 * LotteryDto, loads its icon and combinations, stores it, then makes sure the icon is present or
 * requested. The queries read the same map: by id, by a bet list's ids, or filtered to lotteries
 * open now.
 */
package com.renvinor.app.loterias;

import com.google.gson.Gson;

import app.ui.sheet.AppCallbacks;

import app.ticket.Bet;

import app.tls.AppLogger;

import utils.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public abstract class LotteryRegistry {

    /**
     * Never cleared by load, so lotteries missing from a later list stay in the map.
     */
    public static final HashMap<Integer, Lottery> lotteries = new HashMap<>();

    public static void load(List list) {
        // A null or empty list only logs; existing entries are kept.
        if (list == null || list.isEmpty()) {
            AppLogger.log("Loterias.load(): sin loterias");
            return;
        }
        AppLogger.log("Loterias.load():" + list.size());

        for (Object loteriaDto : list) {
            LotteryDto dto = (LotteryDto) loteriaDto;

            Lottery loteria = new Lottery();
            loteria.id = dto.id;
            loteria.name = dto.name;
            loteria.format = dto.format;
            loteria.status = dto.status;
            loteria.iconFile = dto.icon;
            loteria.option1 = dto.option1;
            loteria.option2 = dto.option2;
            loteria.option3 = dto.option3;
            loteria.option4 = dto.option4;
            loteria.option5 = dto.option5;
            loteria.option6 = dto.option6;
            loteria.option7 = dto.option7;
            loteria.number1 = dto.number1;
            loteria.number2 = dto.number2;
            loteria.number3 = dto.number3;
            loteria.number4 = dto.number4;
            loteria.number5 = dto.number5;
            loteria.number6 = dto.number6;
            loteria.number7 = dto.number7;
            loteria.plays = dto.plays;

            loteria.loadIcon();
            loteria.parseCombinations();

            // A repeated id replaces the earlier entry.
            lotteries.put(loteria.id, loteria);

            ensureIcon(loteria);
        }
    }

    public static void ensureIcon(Lottery loteria) {
        // Returns when there is no icon name or it is the literal text "null".
        if (loteria.iconFile == null || "null".equals(loteria.iconFile)) {
            return;
        }

        File iconFile = loteria.getIconFile();
        // A name resolving outside the icon directory yields null here and is not downloaded.
        if (iconFile == null) {
            return;
        }
        // An existing non-empty file is decoded again into the lottery's bitmap.
        if (iconFile.exists() && iconFile.length() > 0) {
            loteria.loadIcon();
            return;
        }

        AppCallbacks callbacks = new AppCallbacks(13, loteria);

        Gson gson = new Gson();
        HashMap map = new HashMap();
        map.put("action", "APP_DOWNLOAD_ICON_LOTERIA");
        map.put("", loteria.iconFile);

        // Otherwise a download request is posted and written to iconFile. The callback receives
        // this lottery.
        AppUtils.postToFile(iconFile, gson.toJson(map), callbacks);
    }

    public static Lottery getById(int id) {
        return lotteries.get(id);
    }

    public static ArrayList filterByIds(List betList) {
        // Collects the distinct game ids in first-seen order.
        ArrayList<Integer> lotteryIds = new ArrayList<>();
        for (Bet bet : (List<Bet>) betList) {
            int lotteryId = bet.gameId;
            if (!lotteryIds.contains(lotteryId)) {
                lotteryIds.add(lotteryId);
            }
        }
        ArrayList<Lottery> result = new ArrayList<>();

        for (int lotteryId : lotteryIds) {
            // An id with no loaded lottery adds a null entry.
            result.add(getById(lotteryId));
        }

        return result;
    }

    public static ArrayList getOpenLotteries() {
        ArrayList<Lottery> abertas = new ArrayList<>();
        for (Lottery lottery : lotteries.values()) {
            // The status check is repeated inside isOpenNow.
            if (lottery.status == 1 && (lottery.isOpenNow())) {
                abertas.add(lottery);
            }
        }
        Collections.sort(abertas); // ordena por menor número atual
        return abertas;
    }

    /**
     * The result keeps HashMap iteration order, unsorted.
     */
    public static ArrayList getOpenByFormat(String format) {
        ArrayList<Lottery> result = new ArrayList<>();
        for (Lottery l : lotteries.values()) {
            if (l.isOpenNow() && l.format.equals(format)) {
                result.add(l);
            }
        }
        return result;
    }
}
