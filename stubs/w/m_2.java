// Stands in for CameraX's CameraSelector: c is the back camera.
package w;

public final class m_2 {
    public static final m_2 c = new m_2(1);
    public final int lensFacing;

    public m_2(int lensFacing) {
        this.lensFacing = lensFacing;
    }
}
