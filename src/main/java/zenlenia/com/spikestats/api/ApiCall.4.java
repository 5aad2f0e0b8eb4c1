package zenlenia.com.spikestats.api;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import zenlenia.com.spikestats.dataModels.DamageInfo;
import zenlenia.com.spikestats.dataModels.DamageItemPerformanceInfo;
import zenlenia.com.spikestats.dataModels.DuelDetailsInfo;
import zenlenia.com.spikestats.dataModels.DuelInfo;
import zenlenia.com.spikestats.dataModels.KillDetailsInfo;
import zenlenia.com.spikestats.dataModels.MatchDetailsInfo;
import zenlenia.com.spikestats.dataModels.MatchResultsSummary;
import zenlenia.com.spikestats.dataModels.MedalInfo;
import zenlenia.com.spikestats.dataModels.PlayerNameInfo;
import zenlenia.com.spikestats.dataModels.PlayerStatsInfo;
import zenlenia.com.spikestats.dataModels.RoundDetailsInfo;
import zenlenia.com.spikestats.dataModels.RoundInfo;
import zenlenia.com.spikestats.dataModels.RoundScoreDamageInfo;
import zenlenia.com.spikestats.misc.CommonFunctions;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiCall {

    private final Context mContext;
    private final CommonFunctions mCommonFunctions = new CommonFunctions();

    private AsyncTask<JSONObject, Void, MatchDetailsInfo> mParseMatchDetailsTask;
    private MatchDetailsListener mMatchDetailsListener;

    private void parseMatchDetailsResponse(String puuid, MatchResultsSummary matchResultsSummary, JSONObject response) {
        mParseMatchDetailsTask = new AsyncTask<JSONObject, Void, MatchDetailsInfo>() {

            @Override
            protected MatchDetailsInfo doInBackground(JSONObject... response) {

                if (!isCancelled()) {
                    JSONObject matchDetails = response[0];

                    String result, errorDescription, errorCode;
                    JSONObject playersMap, playerNamesMap, damageTypeMap, damageItemMap, players;
                    String winningTeam;

                    HashMap<String, String> numberToPuuidMap = new HashMap<>();
                    HashMap<String, String> puuidToNumberMap = new HashMap<>();
                    HashMap<String, String> damageTypeMapStrings = new HashMap<>();
                    HashMap<String, String> damageItemMapStrings = new HashMap<>();
                    HashMap<String, PlayerNameInfo> playerNamesInfoMap = new HashMap<>();
                    ArrayList<PlayerStatsInfo> playerStatsInfoList = new ArrayList<>();
                    HashMap<String, String> playerTeamMap = new HashMap<>();
                    HashMap<String, String> playerCharacterMap = new HashMap<>();
                    HashMap<String, Integer> playerKillCounts = new HashMap<>();
                    ArrayList<RoundScoreDamageInfo> roundScoreDamageInfoList = new ArrayList<>();
                    ArrayList<Integer> roundKillList = new ArrayList<>();
                    ArrayList<MedalInfo> medalList = new ArrayList<>();
                    HashMap<String, ArrayList<RoundDetailsInfo>> mapRoundDetailsInfo = new HashMap<>();
                    HashMap<Integer, DamageItemPerformanceInfo> damageItemPerformanceMap = new HashMap<>();
                    ArrayList<RoundInfo> roundInfoList = new ArrayList<>();
                    ArrayList<KillDetailsInfo> killDetailsList = new ArrayList<>();
                    ArrayList<KillDetailsInfo> killDetailsListWithAverage = new ArrayList<>();
                    Integer playerDamageTotal = 0;
                    Integer numberOfKills = 0;
                    ArrayList<DuelInfo> duelList = new ArrayList<>();
                    HashMap<String, ArrayList<DuelDetailsInfo>> mapDuelDetailsInfo = new HashMap<>();
                    HashMap<String, Double> abilityCasts = null;

                    try {
                        result = matchDetails.getString("result");
                        errorDescription = matchDetails.getString("errorDescription");
                        errorCode = matchDetails.getString("errorCode");

                        if (result.equals("success")) {
                            playersMap = matchDetails.getJSONObject("playersMap");
                            playerNamesMap = matchDetails.getJSONObject("playerNamesMap");
                            damageTypeMap = matchDetails.getJSONObject("damageTypeMap");
                            damageItemMap = matchDetails.getJSONObject("damageItemMap");
                            players = matchDetails.getJSONObject("players");
                            winningTeam = matchDetails.getString("winningTeam");

                            Iterator<String> iterator1 = playersMap.keys();

                            String key;
                            while (iterator1.hasNext()) {
                                key = iterator1.next();

                                String value = playersMap.getString(key);

                                numberToPuuidMap.put(key, value);
                                puuidToNumberMap.put(value, key);
                            }

                            Iterator<String> iterator2 = playerNamesMap.keys();

                            while (iterator2.hasNext()) {
                                key = iterator2.next();

                                String gameName = playerNamesMap.getJSONObject(key).optString("gameName", "not_found");
                                String tagLine = playerNamesMap.getJSONObject(key).optString("tagLine", "not_found");

                                playerNamesInfoMap.put(key, new PlayerNameInfo(gameName, tagLine));
                            }

                            Iterator<String> iterator3 = damageTypeMap.keys();

                            while (iterator3.hasNext()) {
                                key = iterator3.next();

                                String value = damageTypeMap.getString(key);

                                damageTypeMapStrings.put(key, value);
                            }

                            Iterator<String> iterator4 = damageItemMap.keys();

                            while (iterator4.hasNext()) {
                                key = iterator4.next();

                                String value = damageItemMap.getString(key);

                                // The response item name "Primary" is stored as "GrenadeAbility",
                                // the same key used for grenade casts in abilityCasts.
                                if (!value.equals("Primary")) {
                                    damageItemMapStrings.put(key, value);
                                } else {
                                    damageItemMapStrings.put(key, "GrenadeAbility");
                                }
                            }

                            Iterator<String> iterator5 = players.keys();

                            while (iterator5.hasNext()) {
                                key = iterator5.next();

                                String teamId = players.getJSONObject(key).getString("teamId");
                                String characterId = players.getJSONObject(key).getString("characterId");
                                playerTeamMap.put(key, teamId);
                                playerCharacterMap.put(key, characterId);
                                playerKillCounts.put(key, players.getJSONObject(key).getInt("kills"));
                            }

                            JSONArray roundResultsArray = matchDetails.getJSONArray("roundResultsArray");

                            // Throws NumberFormatException if puuid is not in playersMap, since
                            // get returns null; this is not caught by the JSONException handler
                            // below.
                            Integer puuidNumberInt = Integer.parseInt(puuidToNumberMap.get(puuid));

                            for (int x = 0; x < roundResultsArray.length(); x++) {

                                JSONObject roundResultsObject = roundResultsArray.getJSONObject(x);

                                String roundResult = roundResultsObject.getString("roundResult");
                                String roundResultCode = roundResultsObject.getString("roundResultCode");
                                // The response numbers rounds from 0; everything built here uses
                                // 1-based numbers, so response round 0 becomes round 1.
                                Integer roundNumber = roundResultsObject.getInt("roundNum") + 1;

                                // If it's the switch round, a side-switch marker goes before the round itself
                                if (roundNumber == getSwitchRoundNumber(matchResultsSummary.getQueueId())) {
                                    // A marker row with all -1 stats and the side-switch flag set
                                    // is inserted before the switch round, so roundInfoList can
                                    // hold one more entry than there are rounds.
                                    roundInfoList.add(new RoundInfo(-1, -1, -1, -1, false, false, true, false, "not_found", "not_found"));
                                }

                                String roundWinner = roundResultsObject.getString("winningTeam");

                                String puuidTeam = playerTeamMap.get(puuidNumberInt.toString());

                                boolean winner = roundWinner.equals(puuidTeam);

                                boolean attack = isAttack(matchResultsSummary.getQueueId(), roundNumber, puuidTeam);

                                JSONArray playerStats = roundResultsObject.getJSONArray("playerStats");

                                Integer roundKills = 0;
                                Integer roundDeaths = 0;
                                Integer roundAssists = 0;

                                ArrayList<RoundDetailsInfo> roundDetailsInfoList = new ArrayList<>();

                                for (int y = 0; y < playerStats.length(); y++) {
                                    JSONObject playerStatsObject = playerStats.getJSONObject(y);
                                    Integer playerStatsNumber = playerStatsObject.getInt("puuid");

                                    String playerGameName;
                                    String playerTagLine;

                                    // Integer compared with == is an identity check, which holds
                                    // only for values Integer caches (-128 to 127); player numbers
                                    // above that range would never match.
                                    if (playerStatsNumber == puuidNumberInt) {

                                        Integer scoreDamage = playerStatsObject.getInt("score");

                                        roundScoreDamageInfoList.add(new RoundScoreDamageInfo(roundNumber, scoreDamage));

                                        JSONArray puuidStatsKillsArray = playerStatsObject.getJSONArray("kills");

                                        JSONArray puuidStatsDamagesArray = playerStatsObject.getJSONArray("damages");

                                        int roundKillsCount = puuidStatsKillsArray.length();

                                        roundKills = roundKillsCount;

                                        roundKillList.add(roundKills);

                                        numberOfKills += roundKillsCount;

                                        for (int z = 0; z < puuidStatsKillsArray.length(); z++) {

                                            JSONObject puuidStatsKillsObject = puuidStatsKillsArray.getJSONObject(z);

                                            int othersPuuidNumbers = puuidStatsKillsObject.getInt("damageItem");
                                            int othersPuuidNumberd = puuidStatsKillsObject.getInt("damageType");
                                            int otherPuuidNumber = puuidStatsKillsObject.getInt("victim");

                                            if (playerNamesInfoMap.get(Integer.toString(otherPuuidNumber)) != null) {
                                                playerGameName = playerNamesInfoMap.get(Integer.toString(otherPuuidNumber)).getGameName();
                                                playerTagLine = playerNamesInfoMap.get(Integer.toString(otherPuuidNumber)).getTagLine();
                                            } else {
                                                playerGameName = "not_found";
                                                playerTagLine = "not_found";
                                            }

                                            String puuidCharacterId = playerCharacterMap.get(puuidNumberInt.toString());
                                            String playerCharacterId = playerCharacterMap.get(Integer.toString(otherPuuidNumber));

                                            roundDetailsInfoList.add(new RoundDetailsInfo(roundNumber, puuidCharacterId, playerCharacterId,
                                                    puuidNumberInt.toString(), Integer.toString(otherPuuidNumber), damageItemMapStrings.get(Integer.toString(othersPuuidNumbers)),
                                                    damageTypeMapStrings.get(Integer.toString(othersPuuidNumberd)),
                                                    true, playerGameName, playerTagLine));

                                            // Stats are grouped by damage item number; the first
                                            // kill with an item fixes the damage type stored for
                                            // that item, later kills only add to the counts.
                                            if (damageItemPerformanceMap.get(othersPuuidNumbers) != null) {

                                                Integer damage = 0;
                                                Integer headshots = 0;
                                                Integer bodyshots = 0;
                                                Integer legshots = 0;

                                                // Only the first damage entry whose receiver is the
                                                // victim is taken, so damage from earlier entries to
                                                // the same victim is not summed.
                                                for (int i = 0; i < puuidStatsDamagesArray.length(); i++) {

                                                    JSONObject puuidStatsDamagesObject = puuidStatsDamagesArray.getJSONObject(i);

                                                    int damageReceiver = puuidStatsDamagesObject.getInt("receiver");

                                                    if (damageReceiver == otherPuuidNumber) {
                                                        damage = puuidStatsDamagesObject.getInt("damage");
                                                        headshots = puuidStatsDamagesObject.getInt("headshots");
                                                        bodyshots = puuidStatsDamagesObject.getInt("bodyshots");
                                                        legshots = puuidStatsDamagesObject.getInt("legshots");
                                                        break;
                                                    }
                                                }

                                                DamageItemPerformanceInfo damageItemPerformanceUpdate = damageItemPerformanceMap.get(othersPuuidNumbers);

                                                damageItemPerformanceUpdate.setKillCount(damageItemPerformanceUpdate.getKillCount() + 1);
                                                damageItemPerformanceUpdate.setDamage(damageItemPerformanceUpdate.getDamage() + damage);
                                                damageItemPerformanceUpdate.setHeadShots(damageItemPerformanceUpdate.getHeadShots() + headshots);
                                                damageItemPerformanceUpdate.setBodyShots(damageItemPerformanceUpdate.getBodyShots() + bodyshots);
                                                damageItemPerformanceUpdate.setLegShots(damageItemPerformanceUpdate.getLegShots() + legshots);

                                                damageItemPerformanceMap.put(othersPuuidNumbers, damageItemPerformanceUpdate);
                                            } else {

                                                Integer damage = 0;
                                                Integer headshots = 0;
                                                Integer bodyshots = 0;
                                                Integer legshots = 0;

                                                for (int i = 0; i < puuidStatsDamagesArray.length(); i++) {

                                                    JSONObject puuidStatsDamagesObject = puuidStatsDamagesArray.getJSONObject(i);

                                                    int damageReceiver = puuidStatsDamagesObject.getInt("receiver");

                                                    if (damageReceiver == otherPuuidNumber) {
                                                        damage = puuidStatsDamagesObject.getInt("damage");
                                                        headshots = puuidStatsDamagesObject.getInt("headshots");
                                                        bodyshots = puuidStatsDamagesObject.getInt("bodyshots");
                                                        legshots = puuidStatsDamagesObject.getInt("legshots");
                                                        break;
                                                    }
                                                }

                                                // A new item starts with a kill count of 1 and the
                                                // damage and shot counts of this kill.
                                                damageItemPerformanceMap.put(othersPuuidNumbers, new DamageItemPerformanceInfo(1, damage, othersPuuidNumberd,
                                                        headshots, bodyshots, legshots));

                                            }
                                        }

                                        for (int z2 = 0; z2 < puuidStatsDamagesArray.length(); z2++) {

                                            JSONObject damagesObject = puuidStatsDamagesArray.getJSONObject(z2);

                                            playerDamageTotal += damagesObject.getInt("damage");

                                            int damageReceiver = damagesObject.getInt("receiver");

                                            // A damage entry of exactly 999 aimed at the player's
                                            // own number is counted as a death for the round, in
                                            // addition to deaths from enemy kill entries.
                                            if (damageReceiver == puuidNumberInt && damagesObject.getInt("damage") == 999) {
                                                roundDeaths++;
                                            }
                                        }
                                    } else {

                                        JSONArray playerStatsKillsArray = playerStatsObject.getJSONArray("kills");

                                        for (int z = 0; z < playerStatsKillsArray.length(); z++) {

                                            JSONObject playerStatsKillsObject = playerStatsKillsArray.getJSONObject(z);

                                            Integer receiver = playerStatsKillsObject.getInt("victim");
                                            Integer othersPuuidNumber = playerStatsKillsObject.getInt("damageItem");
                                            Integer othersPuuidNumberd = playerStatsKillsObject.getInt("damageType");

                                            if (playerNamesInfoMap.get(playerStatsNumber.toString()) != null) {
                                                playerGameName = playerNamesInfoMap.get(playerStatsNumber.toString()).getGameName();
                                                playerTagLine = playerNamesInfoMap.get(playerStatsNumber.toString()).getTagLine();
                                            } else {
                                                playerGameName = "not_found";
                                                playerTagLine = "not_found";
                                            }

                                            // Deaths come from other players' kill lists, so
                                            // roundDeaths stays 0 when no other player's stats
                                            // name the player as victim.
                                            if (receiver == puuidNumberInt) {

                                                roundDeaths++;

                                                String puuidCharacterId = playerCharacterMap.get(puuidNumberInt.toString());
                                                String playerCharacterId = playerCharacterMap.get(playerStatsNumber.toString());

                                                roundDetailsInfoList.add(new RoundDetailsInfo(roundNumber, puuidCharacterId, playerCharacterId,
                                                        puuidNumberInt.toString(), playerStatsNumber.toString(), damageItemMapStrings.get(Integer.toString(othersPuuidNumber)),
                                                        damageTypeMapStrings.get(Integer.toString(othersPuuidNumberd)),
                                                        false, playerGameName, playerTagLine));
                                            }

                                            JSONArray assistantsArray = playerStatsKillsObject.getJSONArray("assistants");

                                            for (int a = 0; a < assistantsArray.length(); a++) {
                                                Integer assistantsPuuidNumber = assistantsArray.getInt(a);

                                                // An assist counts once per kill entry that lists
                                                // the player, so a kill with the player listed twice
                                                // adds two.
                                                if (assistantsPuuidNumber == puuidNumberInt) {
                                                    roundAssists++;
                                                }
                                            }
                                        }

                                        JSONArray playerStatsDamagesArray = playerStatsObject.getJSONArray("damages");

                                        for (int z = 0; z < playerStatsDamagesArray.length(); z++) {

                                            JSONObject damagesObject = playerStatsDamagesArray.getJSONObject(z);

                                            int receiver = damagesObject.getInt("receiver");

                                            // Same 999 rule as in the player's own damage entries;
                                            // a kill and a 999 damage entry for one death each add
                                            // to roundDeaths.
                                            if (receiver == puuidNumberInt && damagesObject.getInt("damage") == 999) {
                                                roundDeaths++;
                                            }
                                        }
                                    }
                                }

                                roundInfoList.add(new RoundInfo(roundKills, roundDeaths, roundAssists, roundNumber, attack, winner,
                                        false, roundNumber == 1, roundResult, roundResultCode));

                                // Player kills are moved ahead of deaths; Collections.sort is
                                // stable, so kills keep their order within each group, as do
                                // deaths.
                                Collections.sort(roundDetailsInfoList, new Comparator<RoundDetailsInfo>() {
                                    @Override
                                    public int compare(RoundDetailsInfo o1, RoundDetailsInfo o2) {
                                        return Boolean.compare(o2.isPlayerKill(), o1.isPlayerKill());
                                    }
                                });

                                mapRoundDetailsInfo.put(roundNumber.toString(), roundDetailsInfoList);
                            }

                            for (Map.Entry<Integer, DamageItemPerformanceInfo> entry : damageItemPerformanceMap.entrySet()) {

                                String damageItem = damageItemMapStrings.get(entry.getKey().toString());
                                String damageType = damageTypeMapStrings.get(entry.getValue().getDamageType().toString());
                                DamageInfo damageInfo;

                                // Throws NullPointerException if the damage type number has no
                                // name in damageTypeMap, since equals is then called on null.
                                if (!damageType.equals("Ability")) {
                                    damageInfo = mCommonFunctions.getGunInfoById(damageItem, damageType);
                                } else {
                                    String puuidCharacterId = playerCharacterMap.get(puuidNumberInt.toString());
                                    damageInfo = mCommonFunctions.getAbilityInfo(mContext, puuidCharacterId, damageItem);
                                }

                                String name = damageInfo.getDamageSourceName();
                                String desc = damageInfo.getDamageTypeName();
                                Integer kills = entry.getValue().getKillCount();
                                Integer damage = entry.getValue().getDamage();
                                Integer headShots = entry.getValue().getHeadShots();
                                Integer bodyShots = entry.getValue().getBodyShots();
                                Integer legShots = entry.getValue().getLegShots();

                                killDetailsList.add(new KillDetailsInfo(name, desc, damageItem, damageType, kills, damage, headShots,
                                        bodyShots, legShots, false));

                                // Sorting runs after every add; only the result after the last
                                // pass matters, ordered by kill count from highest to lowest.
                                Collections.sort(killDetailsList, (dto1, dto2) -> dto2.getKillCount().compareTo(dto1.getKillCount()));
                            }

                            Integer headShots = 0;
                            Integer bodyShots = 0;
                            Integer legShots = 0;

                            // Only "Weapon" and "Melee" rows go into the averaged list, and their
                            // shot counts are summed for the average row.
                            for (int x = 0; x < killDetailsList.size(); x++) {

                                if (killDetailsList.get(x).getDamageType().equals("Weapon") ||
                                        killDetailsList.get(x).getDamageType().equals("Melee")) {

                                    headShots += killDetailsList.get(x).getHeadShots();
                                    bodyShots += killDetailsList.get(x).getBodyShots();
                                    legShots += killDetailsList.get(x).getLegShots();

                                    killDetailsListWithAverage.add(killDetailsList.get(x));
                                }
                            }

                            // With no weapon or melee kills the average row is added alone with
                            // zero shots; otherwise it is put first with the summed shots. Its
                            // kill and damage fields are -1 in both cases.
                            if (killDetailsListWithAverage.size() == 0) {

                                killDetailsListWithAverage.add(new KillDetailsInfo("Match Average", "not_found", "not_found", "Weapon",
                                        -1, -1, 0, 0, 0, true));
                            } else {

                                killDetailsListWithAverage.add(0, new KillDetailsInfo("Match Average", "not_found", "not_found", "Weapon", -1, -1,
                                        headShots, bodyShots, legShots, true));
                            }

                            // The number of rounds where the player had a stats entry divides all
                            // per-round values, so this guard avoids dividing by zero.
                            if (roundScoreDamageInfoList.size() > 0) {

                                Collections.sort(roundScoreDamageInfoList, (dto1, dto2) -> dto2.getScoreOrDamage().compareTo(dto1.getScoreOrDamage()));

                                Integer mostScoreOrDamageRound = roundScoreDamageInfoList.get(0).getRoundNumber();
                                // Damage per round is floored, e.g. 1000 damage over 7 rounds
                                // gives 142.
                                Integer averageDamagePerRound = (int) Math.floor((double) playerDamageTotal / (double) roundScoreDamageInfoList.size());
                                // Medal counts use the number of kills in each round: exactly 3, 4
                                // or 5. A round with more than 5 kills counts toward none of them.
                                Integer tripleKillCount = Collections.frequency(roundKillList, 3);
                                Integer quadraKillCount = Collections.frequency(roundKillList, 4);
                                Integer pentaKillCount = Collections.frequency(roundKillList, 5);
                                Integer numberOfKillsInt = 0;
                                Double averageKillsPerRound;

                                if (playerKillCounts.get(puuidNumberInt.toString()) != null) {
                                    numberOfKillsInt = playerKillCounts.get(puuidNumberInt.toString());
                                }

                                // Kills per round are rounded to one decimal, e.g. 17 kills over
                                // 12 rounds gives 1.4. The match-level kill count is used here
                                // rather than the count summed from round kill lists.
                                averageKillsPerRound = Math.round(((double) numberOfKillsInt / (double) roundScoreDamageInfoList.size()) * 10d) / 10d;

                                // Best Round is the round with the highest score, taken after the
                                // list is sorted above in descending order.
                                medalList.add(new MedalInfo("Best Round", mostScoreOrDamageRound.toString()));

                                if (pentaKillCount > 0) {
                                    medalList.add(new MedalInfo("Penta Kills", pentaKillCount.toString()));
                                }

                                if (quadraKillCount > 0) {
                                    medalList.add(new MedalInfo("Quadruple Kills", quadraKillCount.toString()));
                                }

                                if (tripleKillCount > 0) {
                                    medalList.add(new MedalInfo("Triple Kills", tripleKillCount.toString()));
                                }

                                medalList.add(new MedalInfo("Kills per Round", averageKillsPerRound.toString()));
                                medalList.add(new MedalInfo("Damage per Round", averageDamagePerRound.toString()));
                            }

                            if (roundScoreDamageInfoList.size() > 0) {

                                Iterator<String> iterator6 = players.keys();

                                while (iterator6.hasNext()) {
                                    key = iterator6.next();
                                    String currentPuuid = numberToPuuidMap.get(key);
                                    String currentTeamId = players.getJSONObject(key).getString("teamId");
                                    String currentCharacterId = players.getJSONObject(key).getString("characterId");

                                    Integer currentKills = players.getJSONObject(key).getInt("kills");
                                    Integer currentDeaths = players.getJSONObject(key).getInt("deaths");
                                    Integer currentAssists = players.getJSONObject(key).getInt("assists");
                                    Integer currentTotalScore = players.getJSONObject(key).getInt("score");
                                    Integer currentKast = players.getJSONObject(key).optInt("kast", -1);
                                    Double currentAverageDamagePerRound = players.getJSONObject(key).optDouble("dmgPerRound", -1);
                                    Double currentHeadshotPercent = players.getJSONObject(key).optDouble("hs", -1);
                                    Integer currentCompetitiveTier = players.getJSONObject(key).getInt("competitiveTier");

                                    boolean currentWinner = currentTeamId.equals(winningTeam);
                                    String currentRank = mCommonFunctions.getRankName(mContext, currentCompetitiveTier).toUpperCase();

                                    String currentGameName;
                                    String currentTagLine;

                                    if (playerNamesInfoMap.get(key) != null) {
                                        currentGameName = playerNamesInfoMap.get(key).getGameName();
                                        currentTagLine = playerNamesInfoMap.get(key).getTagLine();
                                    } else {
                                        currentGameName = "not_found";
                                        currentTagLine = "not_found";
                                    }

                                    // Average score is floored, e.g. a score of 3000 over 13
                                    // rounds gives 230.
                                    Integer averageScorePerRound = (int) Math.floor((double) currentTotalScore / (double) roundScoreDamageInfoList.size());

                                    playerTeamMap.put(key, currentTeamId);

                                    playerStatsInfoList.add(new PlayerStatsInfo(currentPuuid, currentTeamId, currentCharacterId,
                                            currentGameName, currentTagLine, currentRank, currentKills, currentDeaths, currentAssists,
                                            currentTotalScore, averageScorePerRound, currentCompetitiveTier, currentKast,
                                            currentHeadshotPercent, currentAverageDamagePerRound, currentWinner));
                                }

                                // Deathmatch ranks players by kills; other queues rank them by
                                // average score per round.
                                if (matchResultsSummary.getQueueId().equals("deathmatch")) {
                                    Collections.sort(playerStatsInfoList, (dto1, dto2) -> dto2.getKills().compareTo(dto1.getKills()));
                                } else {
                                    Collections.sort(playerStatsInfoList, (dto1, dto2) -> dto2.getAverageScore().compareTo(dto1.getAverageScore()));
                                }
                            }

                            // getJSONObject throws rather than returning null when the key is
                            // absent, so playerIdentified is always true once this line succeeds.
                            JSONObject playerJSONObject = players.getJSONObject(puuidNumberInt.toString());

                            // determine if the player has casts
                            boolean playerIdentified = playerJSONObject != null;
                            boolean hasCasts = false;
                            JSONObject casts = null;

                            if (playerIdentified) {
                                casts = players.getJSONObject(puuidNumberInt.toString())
                                        .optJSONObject("casts");

                                hasCasts = casts != null && casts.length() != 0;
                            }

                            if (hasCasts) {
                                abilityCasts = new HashMap<>();

                                // The casts divisor is the number of rounds with player stats, at
                                // least 1. E.g. 5 casts over 12 rounds gives 0.4.
                                int roundIntDivision = roundScoreDamageInfoList.size();

                                if (roundIntDivision == 0) {
                                    roundIntDivision = 1;
                                }

                                Double ability1CastsAverage = Math.round(((double) casts.getInt("a1") / roundIntDivision) * 10d) / 10d;
                                Double ability2CastsAverage = Math.round(((double) casts.getInt("a2") / roundIntDivision) * 10d) / 10d;
                                Double grenadeCastsAverage = Math.round(((double) casts.getInt("ag") / roundIntDivision) * 10d) / 10d;
                                Double ultimateCastsAverage = Math.round(((double) casts.getInt("ul") / roundIntDivision) * 10d) / 10d;

                                abilityCasts.put("Ability1", ability1CastsAverage);
                                abilityCasts.put("Ability2", ability2CastsAverage);
                                abilityCasts.put("GrenadeAbility", grenadeCastsAverage);
                                abilityCasts.put("Ultimate", ultimateCastsAverage);
                            }

                            if (mapRoundDetailsInfo.size() > 0) {

                                HashMap<String, DuelInfo> duelMap = new HashMap<>();
                                // enemy number -> (player kill or not) -> duel details of each kill or death
                                HashMap<String, HashMap<Boolean, ArrayList<DuelDetailsInfo>>> mapDuelDetailsInfoByOutcome = new HashMap<>();

                                for (ArrayList<RoundDetailsInfo> roundDetailsInfoList: mapRoundDetailsInfo.values()) {

                                    for (int x = 0; x < roundDetailsInfoList.size(); x++) {

                                        RoundDetailsInfo roundDetailsInfo = roundDetailsInfoList.get(x);
                                        String killOrDeathPuuidNumber = roundDetailsInfo.getEnemyPuuidAsNumber();
                                        boolean playerKill = roundDetailsInfo.isPlayerKill();

                                        // Duels count only against opponents on another team;
                                        // entries for the player's own number or a teammate are
                                        // skipped.
                                        if (!puuidNumberInt.toString().equals(killOrDeathPuuidNumber)
                                                && !playerTeamMap.get(puuidNumberInt.toString()).equals(playerTeamMap.get(killOrDeathPuuidNumber))) {

                                            if (duelMap.get(killOrDeathPuuidNumber) != null) {

                                                if (playerKill) {
                                                    int killCount = duelMap.get(killOrDeathPuuidNumber).getPlayerKillCount();
                                                    duelMap.get(killOrDeathPuuidNumber).setPlayerKillCount(killCount + 1);
                                                } else {
                                                    int deathCount = duelMap.get(killOrDeathPuuidNumber).getEnemyKillCount();
                                                    duelMap.get(killOrDeathPuuidNumber).setEnemyKillCount(deathCount + 1);
                                                }
                                            } else {
                                                int playerKills = playerKill ? 1 : 0;
                                                int enemyKills = playerKill ? 0 : 1;

                                                // The first meeting with an opponent fixes the
                                                // character ids and name shown for that duel.
                                                DuelInfo duelInfo = new DuelInfo(playerKills, enemyKills, puuidNumberInt.toString(), killOrDeathPuuidNumber,
                                                        roundDetailsInfo.getPlayerCharacterId(), roundDetailsInfo.getEnemyCharacterId(),
                                                        roundDetailsInfo.getEnemyGameName(), roundDetailsInfo.getEnemyTagLine(), false);

                                                duelMap.put(killOrDeathPuuidNumber, duelInfo);
                                            }

                                            DuelDetailsInfo duelDetailsInfo = new DuelDetailsInfo(roundDetailsInfo.getDamageItem(), roundDetailsInfo.getDamageType(),
                                                    roundDetailsInfo.getPlayerCharacterId(), roundDetailsInfo.getEnemyCharacterId(), 1, playerKill);

                                            HashMap<Boolean, ArrayList<DuelDetailsInfo>> killOrDeath;

                                            if (mapDuelDetailsInfoByOutcome.get(killOrDeathPuuidNumber) != null) {
                                                killOrDeath = mapDuelDetailsInfoByOutcome.get(killOrDeathPuuidNumber);

                                                if (killOrDeath.get(playerKill) != null) {
                                                    killOrDeath.get(playerKill).add(duelDetailsInfo);
                                                } else {
                                                    ArrayList<DuelDetailsInfo> duelDetailsInfoList = new ArrayList<>();

                                                    duelDetailsInfoList.add(duelDetailsInfo);

                                                    killOrDeath.put(playerKill, duelDetailsInfoList);

                                                    mapDuelDetailsInfoByOutcome.put(killOrDeathPuuidNumber, killOrDeath);
                                                }
                                            } else {
                                                killOrDeath = new HashMap<>();
                                                ArrayList<DuelDetailsInfo> duelDetailsInfoList = new ArrayList<>();
                                                duelDetailsInfoList.add(duelDetailsInfo);
                                                killOrDeath.put(playerKill, duelDetailsInfoList);

                                                mapDuelDetailsInfoByOutcome.put(killOrDeathPuuidNumber, killOrDeath);
                                            }
                                        }
                                    }
                                }

                                for (DuelInfo duelInfo: duelMap.values()) {
                                    duelList.add(duelInfo);
                                }

                                // Duels are ordered by the player's kills from highest to lowest,
                                // and the first one is preselected.
                                Collections.sort(duelList, (dto1, dto2) -> dto2.getPlayerKillCount().compareTo(dto1.getPlayerKillCount()));

                                if (duelList.size() > 0) {
                                    duelList.get(0).setSelected(true);
                                }

                                for (Map.Entry<String, HashMap<Boolean, ArrayList<DuelDetailsInfo>>> entry: mapDuelDetailsInfoByOutcome.entrySet()) {

                                    String enemyPuuidNumber = entry.getKey();
                                    HashMap<String, DuelDetailsInfo> killsByDamageItem = new HashMap<>();
                                    HashMap<String, DuelDetailsInfo> deathsByDamageItem = new HashMap<>();

                                    for (Map.Entry<Boolean, ArrayList<DuelDetailsInfo>> entry2: entry.getValue().entrySet()) {

                                        boolean killOrDeathBoolean = entry2.getKey();
                                        HashMap<String, DuelDetailsInfo> outcomeMap = killOrDeathBoolean ? killsByDamageItem : deathsByDamageItem;

                                        ArrayList<DuelDetailsInfo> entryList = entry2.getValue();

                                        for (int x = 0; x < entryList.size(); x++) {

                                            DuelDetailsInfo duelDetailsInfo = entryList.get(x);

                                            String damageItemKey = duelDetailsInfo.getDamageItem();

                                            // Each opponent's entries are grouped by damage item,
                                            // one group for kills and one for deaths, counting how
                                            // often each item appears.
                                            if (outcomeMap.get(damageItemKey) == null) {

                                                outcomeMap.put(damageItemKey, new DuelDetailsInfo(damageItemKey, duelDetailsInfo.getDamageType(),
                                                        duelDetailsInfo.getPlayerCharacterId(), duelDetailsInfo.getEnemyCharacterId(), 1, killOrDeathBoolean));
                                            } else {
                                                int lastKillCount = outcomeMap.get(damageItemKey).getKillCount();
                                                outcomeMap.get(damageItemKey).setKillCount(lastKillCount + 1);
                                            }
                                        }
                                    }

                                    ArrayList<DuelDetailsInfo> killsList = new ArrayList<>();
                                    ArrayList<DuelDetailsInfo> deathsList = new ArrayList<>();

                                    for (DuelDetailsInfo duelDetailsInfo: killsByDamageItem.values()) {
                                        killsList.add(duelDetailsInfo);
                                    }

                                    for (DuelDetailsInfo duelDetailsInfo: deathsByDamageItem.values()) {
                                        deathsList.add(duelDetailsInfo);
                                    }

                                    Collections.sort(killsList, (dto1, dto2) -> dto2.getKillCount().compareTo(dto1.getKillCount()));
                                    Collections.sort(deathsList, (dto1, dto2) -> dto2.getKillCount().compareTo(dto1.getKillCount()));

                                    // Each opponent's list holds kills first, then deaths, each
                                    // sorted by count from highest to lowest.
                                    killsList.addAll(deathsList);

                                    mapDuelDetailsInfo.put(enemyPuuidNumber, killsList);
                                }
                            }
                        }

                    } catch (JSONException e) {
                        // On a parse error the result still carries every list filled before the
                        // failure, so callers must check the result before using them.
                        result = "error";
                        errorDescription = "json_exception";
                        errorCode = "922";
                        Log.d("Spike Stats", "parseMatchDetailsResponse() - JSONException");
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                        return new MatchDetailsInfo(result, errorDescription, errorCode, roundInfoList, killDetailsList,
                                killDetailsListWithAverage, medalList, playerStatsInfoList, mapRoundDetailsInfo,
                                abilityCasts, duelList, mapDuelDetailsInfo);
                    }

                    return new MatchDetailsInfo(result, errorDescription, errorCode, roundInfoList, killDetailsList,
                            killDetailsListWithAverage, medalList, playerStatsInfoList, mapRoundDetailsInfo,
                            abilityCasts, duelList, mapDuelDetailsInfo);
                } else {
                    // A task cancelled before it starts returns null here. AsyncTask then calls
                    // onCancelled instead of onPostExecute, so the listener is not notified.
                    return null;
                }
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
            }

            @Override
            protected void onPostExecute(MatchDetailsInfo matchDetailsInfo) {
                super.onPostExecute(matchDetailsInfo);

                // The listener runs on the main thread and receives either an error result or a
                // full result.
                if (mMatchDetailsListener != null) {
                    mMatchDetailsListener.onMatchDetailsReceived(matchDetailsInfo);
                }
            }
        };

        // AsyncTask.execute runs tasks on one shared serial background thread, so each parse waits
        // for earlier tasks to finish.
        mParseMatchDetailsTask.execute(response);
    }
}
