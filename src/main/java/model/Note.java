package model;

/** A note of the Notes screen: title, text and colour, plus the id of its database row. */
public class Note {
    /**
     * Stays 0 until NoteDao sets it from an insert or a read. update and delete find the row by
     * this value.
     */
    private int id;
    private String title;
    private String content;
    /**
     * Stored as an int in the color column.
     */
    private int color;

    public Note(String title, String content, int color) {
        this.title = title;
        this.content = content;
        this.color = color;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
