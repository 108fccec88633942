/*
 * An axis-aligned rectangle stored as left, top, width and height, with right and bottom computed
 * on each call, plus an area number and a label. Areas, rows and seats all extend it for placement
 * and hit testing.
 */
package unnamed;

import android.graphics.PointF;

public abstract class Region {

    private float left;

    private float top;

    private float width;

    private float height;

    private int areaNumber;

    private String label;

    public Region(float left, float top, float width, float height, int areaNumber, String label) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
        this.areaNumber = areaNumber;
        this.label = label;
    }

    public void setLeft(float left) {

        this.left = left;
    }

    /**
     * Strict interior test: each coordinate must lie beyond the near edge and before the far edge,
     * and must not be almost equal to either, so a point on the border or within FloatUtils
     * tolerance of it is outside. Example: left 10 and width 20 give right 30; x of 10 or 30
     * fails, x of 20 passes.
     */
    public boolean contains(PointF location) {

        return !(location.x < getLeft()) && !FloatUtils.almostEqual(location.x, getLeft())
                && !(location.x > getRight()) && !FloatUtils.almostEqual(location.x, getRight())
                && !(location.y < getTop()) && !FloatUtils.almostEqual(location.y, getTop())
                && !(location.y > getBottom()) && !FloatUtils.almostEqual(location.y, getBottom());
    }

    public void setTop(float top) {
        this.top = top;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public float getLeft() {
        return this.left;
    }

    public float getTop() {
        return this.top;
    }

    public float getWidth() {
        return this.width;
    }

    public float getHeight() {
        return this.height;
    }

    public float getRight() {

        return getLeft() + getWidth();
    }

    public float getBottom() {

        return getTop() + getHeight();
    }

    public int getAreaNumber() {
        return this.areaNumber;
    }

    public String getLabel() {
        return this.label;
    }
}
