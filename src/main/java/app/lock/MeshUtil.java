/*
 * Static helpers that build and size the spring links of a row-major point grid and place its
 * points. createLinks and setRestLengths walk links in the same order, horizontal links row by row
 * and then vertical links, so setRestLengths needs links built by createLinks for the same grid
 * size.
 */
package app.lock;

import com.bridera.appbooster.plugin.ud.deskassistant.transfer.SpringConstraint;

import java.util.ArrayList;
import java.util.List;

public class MeshUtil {
    /**
     * For a grid of width 3 and height 2 this makes 2 × 2 = 4 horizontal links, then 1 × 3 = 3
     * vertical links, seven in all.
     */
    public static List<SpringConstraint> createLinks(PointMesh mesh, float stiffness) {
        List<SpringConstraint> links = new ArrayList<>();
        int width = mesh.getWidth();
        int height = mesh.getHeight();
        List<MeshPoint> meshPoints = mesh.getPoints();

        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width - 1; j++) {
                SpringConstraint link = new SpringConstraint();
                link.pointA = meshPoints.get(i * width + j);
                link.pointB = meshPoints.get(i * width + j + 1);
                link.stiffness = stiffness;
                links.add(link);
            }
        }

        for (int i = 0; i < height - 1; i++) {
            for (int j = 0; j < width; j++) {
                SpringConstraint link = new SpringConstraint();
                link.pointA = meshPoints.get(i * width + j);
                link.pointB = meshPoints.get((i + 1) * width + j);
                link.stiffness = stiffness;
                links.add(link);
            }
        }

        return links;
    }

    /**
     * Compares squared distances, which rank points the same as true distances; on a tie the
     * earlier point wins, and an empty list gives null.
     */
    public static MeshPoint findNearestPoint(float x, float y, List<MeshPoint> points) {
        float minDistance = Float.MAX_VALUE;
        MeshPoint nearest = null;
        for (MeshPoint point : points) {
            float distance = ((point.x - x) * (point.x - x)) + ((point.y - y) * (point.y - y));
            if (distance < minDistance) {
                minDistance = distance;
                nearest = point;
            }
        }

        return nearest;
    }

    public static void setRestLengths(List<SpringConstraint> links, int meshWidth, int meshHeight, float width, float height) {
        // Rest offsets are the spacing between neighbours: width 200 over 3 columns gives xStep
        // 100, stored as offsetX on horizontal links and as offsetY on vertical ones.
        float xStep = width / (meshWidth - 1.0f);
        float yStep = height / (meshHeight - 1.0f);
        int index = 0;
        for (int i = 0; i < meshHeight; i++) {
            for (int j = 0; j < meshWidth - 1; j++) {
                SpringConstraint link = links.get(index);
                link.offsetX = xStep;
                link.offsetY = 0.0f;
                index++;
            }
        }

        for (int i = 0; i < meshHeight - 1; i++) {
            for (int j = 0; j < meshWidth; j++) {
                SpringConstraint link = links.get(index);
                link.offsetX = 0.0f;
                link.offsetY = yStep;
                index++;
            }
        }
    }

    /**
     * Spaces points evenly from left/top to right/bottom and zeroes their velocities; oldX, oldY
     * and movable are left unchanged.
     */
    public static void layoutMesh(PointMesh mesh, float left, float top, float right, float bottom) {
        int width = mesh.getWidth();
        int height = mesh.getHeight();
        ArrayList<MeshPoint> meshPoints = mesh.getPoints();
        float xStep = (right - left) / (width - 1.0f);
        float yStep = (bottom - top) / (height - 1.0f);
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                MeshPoint point = meshPoints.get(i * width + j);
                point.x = j * xStep + left;
                point.y = i * yStep + top;
                point.velocityX = 0.0f;
                point.velocityY = 0.0f;
            }
        }
    }
}
