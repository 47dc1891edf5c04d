package jp.quatenex.lineplay.android.opengl.math;

import java.util.List;

/**
 * Path extends class using bezier curve.
 */
public class Bezier extends Path
{
    /**
     * Constructor.
     * @param startPointX start point X
     * @param startPointY start point Y
     */
    public Bezier(float startPointX, float startPointY, float firstPointX, float firstPointY, float lastPointX, float lastPointY)
    {
        super(startPointX, startPointY, firstPointX, firstPointY, lastPointX, lastPointY);
    }
    
    public Bezier(List<PathPoint> pathPointList)
    {
        super(pathPointList);
    }

    
    /**
     * @deprecated do not use.
     */
    @Deprecated
    private void addCoordinate(final PathPoint firstPoint,
                               final PathPoint secondPoint,
                               final PathPoint thirdPoint)
    {
    }


    @Override
    public void preCalcurate() {
        /* do nothing. Bezier has nothing to precalculate. */
    }
    
    /**
     * Evaluates one Bezier curve over all vertices in Bernstein form, so its degree is the vertex
     * count minus one. currentAmount runs 0 to 1.
     */
    @Override
    public PathPoint getCurrentCoordinate(float currentAmount)
    {
        /* currentAmount : 0 ~ 1 */

        int n = vertexArray.size() - 1;
        // At 1 the division below would be 0/0; the curve ends on its last vertex.
        if (currentAmount >= 1.0f) {
            return new PathPoint(vertexArray.get(n).getX(), vertexArray.get(n).getY());
        }
        // mu_k holds currentAmount^ip and mun_k holds (1 - currentAmount)^(n - ip). Each loop pass
        // updates them instead of calling pow again.
        float mu_k = 1;
        float mun_k = (float)Math.pow((1 - currentAmount), n);
        float x = 0;
        float y = 0;
        
        for (int ip = 0;ip <= n;ip++) {
            int c = n;
            int i = ip;
            int gap = n - ip;
            float blend = mu_k * mun_k;
            
            mu_k *= currentAmount;
            mun_k /= (1.0f - currentAmount);
            
            // Builds C(n, ip), dividing as it multiplies to keep blend small. For n = 3, ip = 1:
            // times 3, divided by 2, times 2, times 1, giving 3.
            while (c >= 1) {
                blend *= c;
                c--;
                if (i > 1) {
                    blend /= i;
                       i--;
                }
                if (gap > 1) {
                    blend /= gap;
                       gap--;
                }
            }

            x += ( vertexArray.get(ip).getX() * blend );
            y += ( vertexArray.get(ip).getY() * blend );
        }

        return new PathPoint(x,y);
    }
}
