/*
 * Holds one scratch-card campaign as Gson maps it from JSON. It carries a name and description, a
 * term path, an unlimited flag and end date, a status, play-again and winning-chance settings, a
 * maximum winner count, reward text and three image values. It also holds the user's win or lose
 * result and two lists of PopupModel entries for the winning and losing popups. Every scalar is a
 * String kept exactly as received, and the accessors do no checking, so callers interpret flag
 * values and parse any numbers.
 */
package com.jalrefen.banchina52.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable, so the whole object can go through Java serialization; this succeeds only if the
 * elements of the popup lists are Serializable too.
 */
public class ScratchModel implements Serializable {
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("manager_id")
    @Expose
    private String managerId;
    @SerializedName("card_name")
    @Expose
    private String cardName;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("term_path")
    @Expose
    private String termPath;
    /**
     * is_unlimited and end_date are independent fields; this class neither clears nor checks
     * end_date based on is_unlimited.
     */
    @SerializedName("is_unlimited")
    @Expose
    private String isUnlimited;
    @SerializedName("end_date")
    @Expose
    private String endDate;
    @SerializedName("notification_email")
    @Expose
    private String notificationEmail;
    @SerializedName("status")
    @Expose
    private String status;
    /**
     * player_play_again is kept as received text; nothing here parses it into a count or a flag.
     */
    @SerializedName("player_play_again")
    @Expose
    private String playerPlayAgain;
    /**
     * winning_chance and maximum_winner_count are Strings, so any numeric use needs parsing, and
     * the caller must handle null or malformed text.
     */
    @SerializedName("winning_chance")
    @Expose
    private String winningChance;
    @SerializedName("maximum_winner_count")
    @Expose
    private String maximumWinnerCount;
    /**
     * foreground_image, lose_image and winner_image are stored as plain Strings; this class does
     * not load or check them.
     */
    @SerializedName("foreground_image")
    @Expose
    private String foregroundImage;
    @SerializedName("reward_title")
    @Expose
    private String rewardTitle;
    @SerializedName("reward_description")
    @Expose
    private String rewardDescription;
    @SerializedName("lose_image")
    @Expose
    private String loseImage;
    @SerializedName("winner_image")
    @Expose
    private String winnerImage;
    @SerializedName("created_at")
    @Expose
    private String createdAt;
    @SerializedName("modified_at")
    @Expose
    private String modifiedAt;
    /**
     * The JSON keys are spelled poup_winner and poup_lose, and the fields and accessors keep that
     * spelling. Both lists stay null until they are set or supplied by the JSON.
     */
    @SerializedName("poup_winner")
    @Expose
    private List<PopupModel> poupWinner = null;
    @SerializedName("poup_lose")
    @Expose
    private List<PopupModel> poupLose = null;
    /**
     * player_win_lose is a String result, and no fixed set of values is enforced here.
     */
    @SerializedName("player_win_lose")
    @Expose
    private String playerWinLose;

    public String getTermPath() {
        return termPath;
    }

    public void setTermPath(String termPath) {
        this.termPath = termPath;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getManagerId() {
        return managerId;
    }

    public void setManagerId(String managerId) {
        this.managerId = managerId;
    }

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getWinnerImage() {
        return winnerImage;
    }

    public void setWinnerImage(String winnerImage) {
        this.winnerImage = winnerImage;
    }

    public String getLoseImage() {
        return loseImage;
    }

    public void setLoseImage(String loseImage) {
        this.loseImage = loseImage;
    }

    public String getForegroundImage() {
        return foregroundImage;
    }

    public void setForegroundImage(String foregroundImage) {
        this.foregroundImage = foregroundImage;
    }

    public String getIsUnlimited() {
        return isUnlimited;
    }

    public void setIsUnlimited(String isUnlimited) {
        this.isUnlimited = isUnlimited;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getNotificationEmail() {
        return notificationEmail;
    }

    public void setNotificationEmail(String notificationEmail) {
        this.notificationEmail = notificationEmail;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getWinningChance() {
        return winningChance;
    }

    public void setWinningChance(String winningChance) {
        this.winningChance = winningChance;
    }

    public String getMaximumWinnerCount() {
        return maximumWinnerCount;
    }

    public void setMaximumWinnerCount(String maximumWinnerCount) {
        this.maximumWinnerCount = maximumWinnerCount;
    }

    public String getPlayerPlayAgain() {
        return playerPlayAgain;
    }

    public void setPlayerPlayAgain(String playerPlayAgain) {
        this.playerPlayAgain = playerPlayAgain;
    }

    public String getRewardTitle() {
        return rewardTitle;
    }

    public void setRewardTitle(String rewardTitle) {
        this.rewardTitle = rewardTitle;
    }

    public String getRewardDescription() {
        return rewardDescription;
    }

    public void setRewardDescription(String rewardDescription) {
        this.rewardDescription = rewardDescription;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getModifiedAt() {
        return modifiedAt;
    }

    public void setModifiedAt(String modifiedAt) {
        this.modifiedAt = modifiedAt;
    }

    /**
     * Returns the stored list itself, so a caller's changes alter this object.
     */
    public List<PopupModel> getPoupWinner() {
        return poupWinner;
    }

    public void setPoupWinner(List<PopupModel> poupWinner) {
        this.poupWinner = poupWinner;
    }

    public List<PopupModel> getPoupLose() {
        return poupLose;
    }

    public void setPoupLose(List<PopupModel> poupLose) {
        this.poupLose = poupLose;
    }

    public String getPlayerWinLose() {
        return playerWinLose;
    }

    public void setPlayerWinLose(String playerWinLose) {
        this.playerWinLose = playerWinLose;
    }
}
