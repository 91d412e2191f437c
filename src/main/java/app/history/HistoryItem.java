package app.history;

/**
 * One bid of the user as the bid-history screens list it. The history adapters show name with
 * start (and end) as the title, the sub-game and session as the detail, the digits as the author
 * line, the points and amount as the date line, and the win amount in the extra block when the
 * result is declared (extraFlag "1").
 */
public class HistoryItem {

    String id, start, end, name, subGame, session, digits, points, pointPrice, totalAmount, winAmount, declared;
    String shortTitle;

    public HistoryItem(String id, String start, String end, String name, String subGame, String session,
                       String digits, String points, String pointPrice, String totalAmount, String winAmount,
                       String declared) {
        this.id = id;
        this.start = start;
        this.end = end;
        this.name = name;
        this.subGame = subGame;
        this.session = session;
        this.digits = digits;
        this.points = points;
        this.pointPrice = pointPrice;
        this.totalAmount = totalAmount;
        this.winAmount = winAmount;
        this.declared = declared;
        this.shortTitle = subGame;
    }

    public String getName() {
        return name;
    }

    public String getEnd() {
        return end;
    }

    public String getDetail() {
        return session == null || session.isEmpty() ? subGame : subGame + " (" + session + ")";
    }

    public String getAuthor() {
        return digits;
    }

    public String getDate() {
        return "Points : " + points + "  Amount : " + totalAmount;
    }

    public String getExtraFlag() {
        return declared;
    }

    public String getNote() {
        return "Win : " + winAmount;
    }
}
