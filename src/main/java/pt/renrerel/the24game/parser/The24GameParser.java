/*
 * Turns a text list of cards into a GamesList. The stream version reads everything as UTF-8 and
 * closes the stream, then the string version strips whitespace and brackets and reads each card.
 * Read errors come back as an IllegalStateException.
 */
package pt.renrerel.the24game.parser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import pt.renrerel.the24game.objects.Game;
import pt.renrerel.the24game.objects.GamesList;

/**
 * Reads card lists of the form [a,b,c,d:stars;a,b,c,d:stars], spaces and line breaks allowed.
 */
public final class The24GameParser {

    private The24GameParser() {}

    public static GamesList parseGames(InputStream input) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = input.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            input.close();
            return parseGames(out.toString(StandardCharsets.UTF_8.name()));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static GamesList parseGames(String input) {
        GamesList games = new GamesList();
        // Example: [1, 2, 3, 4:1; 5,6,7,8:2] becomes 1,2,3,4:1;5,6,7,8:2, which yields two cards.
        String text = input.replaceAll("[\\s\\[\\]]", "");
        for (String card : text.split(";")) {
            if (card.isEmpty()) {
                // Skips empty pieces: an empty input splits to one empty string, and two
                // semicolons in a row leave one between them.
                continue;
            }
            String[] parts = card.split(":");
            String[] n = parts[0].split(",");
            // A card missing the colon or one of its four numbers throws here.
            games.add(new Game(Integer.parseInt(n[0]), Integer.parseInt(n[1]), Integer.parseInt(n[2]),
                    Integer.parseInt(n[3]), Integer.parseInt(parts[1])));
        }
        return games;
    }
}
