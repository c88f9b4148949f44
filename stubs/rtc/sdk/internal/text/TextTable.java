// Stand-in for the video-call SDK (net.rtccloud.sdk): formats a fixed-width text table.
package rtc.sdk.internal.text;

public final class TextTable {

    private TextTable() {
    }

    /** A header row, a rule, then the rows; each column as wide as its widest cell. */
    public static String format(String[] header, String[][] rows) {
        int[] widths = new int[header.length];
        for (int i = 0; i < header.length; i++) {
            widths[i] = String.valueOf(header[i]).length();
            for (String[] row : rows) {
                widths[i] = Math.max(widths[i], String.valueOf(row[i]).length());
            }
        }
        StringBuilder out = new StringBuilder();
        line(out, header, widths);
        for (int i = 0; i < widths.length; i++) {
            out.append(i == 0 ? "" : "-+-").append(new String(new char[widths[i]]).replace('\0', '-'));
        }
        out.append('\n');
        for (String[] row : rows) {
            line(out, row, widths);
        }
        return out.toString();
    }

    private static void line(StringBuilder out, String[] cells, int[] widths) {
        for (int i = 0; i < widths.length; i++) {
            String cell = String.valueOf(cells[i]);
            out.append(i == 0 ? "" : " | ").append(cell);
            for (int pad = cell.length(); pad < widths[i]; pad++) {
                out.append(' ');
            }
        }
        out.append('\n');
    }
}
