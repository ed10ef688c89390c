/*
 * Models a positioner with two equal arms in the focal plane. It turns a lenslet position into arm
 * angles, builds the footprint as AWT Areas for overlap tests against neighbours, and draws that
 * footprint on a sky canvas. Geometry comes from PropertiesModel once at class load, and the
 * static block precomputes hexagon offsets and footprint outlines. The constructor parks the
 * positioner, so angles and areas exist before collisions or draw read them. Subclasses decide
 * through go and stop how the current position follows the target.
 */
package es.renrinia.megara.fmat.positioners;

import es.renrinia.megara.fmat.catalog.MegaraSource;
import es.renrinia.megara.fmat.conf.ColorScheme;
import es.renrinia.megara.fmat.conf.PropertiesModel;
import es.renrinia.megara.fmat.math.SkyVector;
import es.renrinia.megara.fmat.math.Vector2;
import es.renrinia.megara.fmat.region.sky.SkyCanvas;
import es.renrinia.megara.fmat.schedule.MegaraBlock;
import es.renrinia.megara.fmat.util.AngleUtils;
import es.renrinia.megara.fmat.util.FormatUtils;
import es.renrinia.megara.fmat.util.Relation;

import java.awt.Color;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base class of all the positioners (common code of static and dynamic models).
 */
public abstract class AbstractFibrePositioner implements Positioner {

    private static final Logger LOGGER = LoggerFactory.getLogger(AbstractFibrePositioner.class);
    private static final boolean DEBUG = false;
    private static final Color POSITIONER_COLOR = ColorScheme.getInstance().positioner;
    private static final Color POSITIONER_MARGIN_COLOR = ColorScheme.getInstance().positionerMargin;
    private static final Color POSITIONER_ERROR_COLOR = ColorScheme.getInstance().positionerError;
    private static final double POSITIONER_RADIUS = PropertiesModel.getInstance().getPositionerRadius();
    private static final double LENSLET_RADIUS = PropertiesModel.getInstance().getLensletRadius();
    /**
     * The two equal arms reach twice the arm length when fully extended.
     */
    private static final double PATROL_RADIUS = 2.0 * POSITIONER_RADIUS;
    private static final double DISTANCE_BTW_POSITIONERS =
            PropertiesModel.getInstance().getPositionerDistance();
    private static final double GHOST_MARGIN = PropertiesModel.getInstance().getGhostMargin();
    private static final double GHOST_MARGIN_RADIANS = AngleUtils.arcSecondsToRadians(
            PropertiesModel.getInstance().getPlateScale() * GHOST_MARGIN);
    private static final double GHOST_RADIUS = PropertiesModel.getInstance().getGhostRadius();
    private static final double GHOST_DIAMETER = 2 * GHOST_RADIUS;
    private static final double GHOST_LENGTH = PropertiesModel.getInstance().getGhostLenght();
    private static final double GHOST_RADIUS_WITH_MARGIN = GHOST_RADIUS + GHOST_MARGIN;
    private static final double GHOST_DIAMETER_WITH_MARGIN = 2 * GHOST_RADIUS_WITH_MARGIN;
    private static final double GHOST_LENGTH_WITH_MARGIN = GHOST_LENGTH + 2 * GHOST_MARGIN;
    private static final double CIRCLE_STEP = Math.toRadians(1);
    /**
     * Circumradius of a regular hexagon whose opposite sides are DISTANCE_BTW_POSITIONERS apart,
     * e.g. a spacing of 6 gives about 3.46.
     */
    private static final double HEXAGON_RADIUS = DISTANCE_BTW_POSITIONERS / Math.sqrt(3);
    private static final double AXIS_RADIUS = PropertiesModel.getInstance().getPositionerRadius();
    private static final double AXIS_RADIUS2 = AXIS_RADIUS * AXIS_RADIUS;
    public static final List<Integer> OUT_OF_ORDER_POSITIONERS =
            PropertiesModel.getInstance().getOutOfOrderPositioners();
    public static final List<Integer> LCB_POSITIONERS = Arrays.asList(93, 94, 95, 96, 97, 98, 99,
            100);
    /**
     * Corners of the body's straight part in a frame with the arm folded, the lenslet at the
     * origin and the body along +x; the rounded end around the lenslet is drawn as an arc, not
     * stored.
     */
    private static final List<Vector2> FOOTPRINT_POINTS = new ArrayList<Vector2>();
    /**
     * Same outline widened by GHOST_MARGIN, in drawing order; the side and back segments stop
     * short of each other, leaving the two back corners to be drawn as quarter arcs.
     */
    private static final List<Vector2> FOOTPRINT_POINTS_WITH_MARGIN = new ArrayList<Vector2>();
    private static final Vector2 BETA_AXIS = new Vector2(AXIS_RADIUS, 0);
    private static List<Vector2> HEXAGON_OFFSETS = new ArrayList<Vector2>();

    static {
        // Six vertices at 30, 90, ..., 330 degrees, each HEXAGON_RADIUS from the origin; the
        // constructor shifts them onto the patrol centre.
        for (double angle = 30; angle < 360; angle += 60) {
            Vector2 vertex = Vector2.getPolar(Math.toRadians(angle));
            HEXAGON_OFFSETS.add(vertex.mMultiply(HEXAGON_RADIUS));
        }
        FOOTPRINT_POINTS.add(new Vector2(0.0, GHOST_RADIUS));
        FOOTPRINT_POINTS.add(new Vector2(GHOST_LENGTH - GHOST_RADIUS, GHOST_RADIUS));
        FOOTPRINT_POINTS.add(new Vector2(GHOST_LENGTH - GHOST_RADIUS, -GHOST_RADIUS));
        FOOTPRINT_POINTS.add(new Vector2(0.0, -GHOST_RADIUS));
        Vector2 topLeft = new Vector2(0.0, GHOST_RADIUS_WITH_MARGIN);
        Vector2 topRight = new Vector2(GHOST_LENGTH - GHOST_RADIUS, GHOST_RADIUS_WITH_MARGIN);
        Vector2 backTop = new Vector2(GHOST_LENGTH - GHOST_RADIUS + GHOST_MARGIN, GHOST_RADIUS);
        Vector2 backBottom = backTop.reflectX();
        Vector2 bottomRight = topRight.reflectX();
        Vector2 bottomLeft = topLeft.reflectX();
        FOOTPRINT_POINTS_WITH_MARGIN.add(topLeft);
        FOOTPRINT_POINTS_WITH_MARGIN.add(topRight);
        FOOTPRINT_POINTS_WITH_MARGIN.add(backTop);
        FOOTPRINT_POINTS_WITH_MARGIN.add(backBottom);
        FOOTPRINT_POINTS_WITH_MARGIN.add(bottomRight);
        FOOTPRINT_POINTS_WITH_MARGIN.add(bottomLeft);

    }

    protected final int id;
    protected HexagonalIndex hexagonalId;
    protected final Vector2 patrolCenter;
    protected PositionerStatus status;
    protected List<Positioner> neighbors;
    protected List<Vector2> hexagonCorners;
    protected MegaraBlock block;
    protected Vector2 target;
    protected Vector2 position;
    protected double alpha;
    protected double beta;

    private Area ghostArea;
    private Area ghostAreaWithMargin;

    /**
     * park() calls setTarget, which a subclass may override, so that override runs before the
     * subclass constructor body.
     */
    AbstractFibrePositioner(int id, Vector2 center, HexagonalIndex index, MegaraBlock block) {
        this.id = id;
        this.hexagonalId = index;
        this.patrolCenter = center;
        this.status = PositionerStatus.IN_POSITION;
        this.block = block;
        this.neighbors = new ArrayList<Positioner>();
        this.hexagonCorners = new ArrayList<Vector2>();
        for (Vector2 offset : HEXAGON_OFFSETS) {
            hexagonCorners.add(center.add(offset));
        }
        this.park();
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public MegaraBlock getBlock() {
        return block;
    }


    @Override
    public boolean isAssigned() {
        return block.isAssigned(this);
    }

    @Override
    public boolean isDisabled() {
        return OUT_OF_ORDER_POSITIONERS.contains(this.getId());
    }

    @Override
    public boolean isLcb() {
        return LCB_POSITIONERS.contains(this.getId());
    }

    @Override
    public HexagonalIndex getHexagonalIndex() {
        return hexagonalId;
    }

    @Override
    public Vector2 getCenter() {
        return patrolCenter;
    }

    @Override
    public List<Vector2> getHexagon() {
        return hexagonCorners;
    }

    @Override
    public void addNeighbor(Positioner neighbor) {
        neighbors.add(neighbor);
    }

    @Override
    public List<Positioner> getNeighbors() {
        return neighbors;
    }

    /**
     * Only points strictly inside the patrol circle are accepted; on rejection the previous target
     * stays and the warning compares the distance with PATROL_RADIUS.
     */
    @Override
    public boolean setTarget(Vector2 target) {
        if (isAchievable(target)) {
            this.target = target;
            return true;
        } else {
            double distance = target.subtract(patrolCenter).norm();
            LOGGER.warn("blockId:" + this.getBlock().getId() + "=> The position " + target + " is not achievable by positioner #" + id + " distance: " + FormatUtils.floatFormat2.format(distance) + ". Max distance: " + FormatUtils.floatFormat2.format(PATROL_RADIUS));
            return false;
        }
    }

    @Override
    public void setPosition(Vector2 position) {
        this.position = position;
        // Angles must be set first because the rotation below uses alpha and beta.
        setAngles();

        double x = position.getX();
        double y = position.getY();
        // Body is a circle of GHOST_RADIUS around the lenslet joined to a rectangle running
        // GHOST_LENGTH - GHOST_RADIUS along +x, so from the circle's far edge it is GHOST_LENGTH
        // long.
        Ellipse2D circle2D = new Ellipse2D.Double(x - GHOST_RADIUS, y - GHOST_RADIUS, GHOST_DIAMETER, GHOST_DIAMETER);
        Area area = new Area(circle2D);
        Rectangle2D rec2D = new Rectangle2D.Double(x, y - GHOST_RADIUS, GHOST_LENGTH - GHOST_RADIUS, GHOST_DIAMETER);
        Area rectangle = new Area(rec2D);
        area.add(rectangle);
        // Shapes are built unrotated at the lenslet, then turned about it by beta - alpha, the
        // same net angle rotate applies to the drawn outline.
        AffineTransform transform = AffineTransform.getRotateInstance(beta - alpha, x, y);
        
        // Margin shape widens circle and sides by GHOST_MARGIN, adds a back strip GHOST_MARGIN
        // deep, and fills the back corners with circles of radius GHOST_MARGIN centred on the
        // body's back corners, rounding them.
        Ellipse2D circle2DWithMargin = new Ellipse2D.Double(x - GHOST_RADIUS_WITH_MARGIN, y - GHOST_RADIUS_WITH_MARGIN, GHOST_DIAMETER_WITH_MARGIN, GHOST_DIAMETER_WITH_MARGIN);
        Area areaWithMargin = new Area(circle2DWithMargin);
        Rectangle2D rec2DSidesWithMargin = new Rectangle2D.Double(x, y - GHOST_RADIUS_WITH_MARGIN, GHOST_LENGTH - GHOST_RADIUS, GHOST_DIAMETER_WITH_MARGIN);
        Rectangle2D rec2DBackWithMargin = new Rectangle2D.Double(x + GHOST_LENGTH - GHOST_RADIUS, y - GHOST_RADIUS, GHOST_MARGIN, GHOST_DIAMETER);
        Ellipse2D roundCornerUp = new Ellipse2D.Double(x + GHOST_LENGTH - GHOST_RADIUS - GHOST_MARGIN, y - GHOST_RADIUS - GHOST_MARGIN, 2*GHOST_MARGIN, 2*GHOST_MARGIN);
        Ellipse2D roundCornerDown = new Ellipse2D.Double(x + GHOST_LENGTH - GHOST_RADIUS - GHOST_MARGIN, y + GHOST_RADIUS - GHOST_MARGIN, 2*GHOST_MARGIN, 2*GHOST_MARGIN);
        Area rectangleWithMarginArea = new Area(rec2DSidesWithMargin);
        Area rectangleBackArea = new Area(rec2DBackWithMargin);
        Area circleUpArea = new Area(roundCornerUp);
        Area circleDownArea = new Area(roundCornerDown);
        areaWithMargin.add(rectangleWithMarginArea);
        areaWithMargin.add(rectangleBackArea);
        areaWithMargin.add(circleUpArea);
        areaWithMargin.add(circleDownArea);
                
        // Both areas are replaced, so each call drops the previous footprint.
        this.ghostArea = new Area(transform.createTransformedShape(area));
        this.ghostAreaWithMargin = new Area(transform.createTransformedShape(areaWithMargin));
    }

    /**
     * Inverse kinematics for two links of length a = AXIS_RADIUS: beta follows from the law of
     * cosines d² = 2a²(1 - cos beta), and alpha combines the direction to the lenslet with acos(d
     * / 2a). For d = a both beta and that half-angle are 60°; for d = 2a, beta is 180° and alpha
     * is just the negated direction. Above 2a the acos arguments leave [-1, 1], where Math.acos
     * returns NaN.
     */
    private void setAngles() {
        Vector2 relativePos = position.add(patrolCenter.negate());
        // At the centre the direction is undefined and the arm is folded, so both angles are zero;
        // getPosition(0, 0) maps back to the centre.
        if (relativePos.norm() < 1.0e-6) {
            alpha = 0;
            beta = 0;
            return;
        }
        double d2 = relativePos.normSquared();
        double d = Math.sqrt(d2);
        alpha = -Math.atan2(relativePos.getY(), relativePos.getX()) - Math.acos(d / (2 * AXIS_RADIUS));
        beta = Math.acos(1.0 - 0.5 * d2 / AXIS_RADIUS2);
    }

    /**
     * Two positioners collide when their margin areas overlap; each neighbour is cast, so it must
     * be an AbstractFibrePositioner, and each hit is a Relation from this to the neighbour.
     */
    @Override
    public Set<Relation<Positioner, Positioner>> collisions() {
        Set<Relation<Positioner, Positioner>> collisions = new HashSet<Relation<Positioner, Positioner>>();
        for (Positioner neighbor : getNeighbors()) {
            AbstractFibrePositioner afp = (AbstractFibrePositioner) neighbor;
            if (collides(afp.ghostAreaWithMargin)) {
                collisions.add(new Relation<Positioner, Positioner>(this, neighbor));
            }

        }
        return collisions;
    }

    /**
     * Works on a copy because Area.intersect modifies its receiver; intersecting
     * ghostAreaWithMargin directly would shrink the stored footprint.
     */
    private boolean collides(Area rhs) {
        Area overlap = new Area(ghostAreaWithMargin);
        overlap.intersect(rhs);
        return !overlap.isEmpty();
    }

    /**
     * Forward kinematics matching setAngles: beta = 0 cancels both terms, giving the centre, and
     * beta = pi gives a point 2*POSITIONER_RADIUS from it.
     */
    protected Vector2 getPosition(double alpha, double beta) {
        double x = POSITIONER_RADIUS * (Math.cos(alpha) - Math.cos(beta - alpha));
        double y = -POSITIONER_RADIUS * (Math.sin(alpha) + Math.sin(beta - alpha));
        return patrolCenter.add(new Vector2(x, y));
    }

    @Override
    public boolean isAchievable(Vector2 position) {
        double distance = position.subtract(patrolCenter).norm();
        return distance < PATROL_RADIUS;
    }

    @Override
    public Vector2 getTarget() {
        return target;
    }

    @Override
    public abstract Vector2 getCurrentPosition();

    @Override
    public SkyVector getSkyPosition() {
        return getBlock().getModel().focalPlaneToSky(getCurrentPosition());
    }

    @Override
    public PositionerStatus getStatus() {
        return status;
    }

    @Override
    public abstract void go();

    @Override
    public abstract void go(Vector2 state);

    @Override
    public abstract void stop();

    @Override
    public void park() {
        // At the centre setAngles yields alpha = beta = 0, the folded pose.
        setTarget(patrolCenter);
        setPosition(patrolCenter);
    }

    /**
     * The error colour replaces the normal one when the assigned source lies on the sky beyond
     * MegaraFocalPlaneModel.PATROL_RADIUS from the positioner centre, with a line from source to
     * lenslet, or when any margin collision exists.
     */
    @Override
    public void draw(SkyCanvas canvas) {
        canvas.setColor(POSITIONER_COLOR);
        SkyVector skyPosition = getSkyPosition();
        MegaraFocalPlaneModel model = getBlock().getModel();
        if (isAssigned()) {
            MegaraSource source = getBlock().getSource(this);
            SkyVector posCenter = model.focalPlaneToSky(getCenter());
            if (source.getPointingVector().angle(posCenter) > MegaraFocalPlaneModel.PATROL_RADIUS) {
                canvas.setColor(POSITIONER_ERROR_COLOR);
                canvas.drawLine(source.getPointingVector(), skyPosition);
            }
        }
        if (!collisions().isEmpty()) {
            canvas.setColor(POSITIONER_ERROR_COLOR);
        }
        List<SkyVector> footprintSkyVectors = rotate(FOOTPRINT_POINTS);
        SkyVector start = footprintSkyVectors.get(0);
        SkyVector upperFront = footprintSkyVectors.get(1);
        SkyVector upperBack = footprintSkyVectors.get(2);
        SkyVector lowerBack = footprintSkyVectors.get(3);
        canvas.moveTo(start);
        canvas.drawLineTo(upperFront);
        canvas.drawLineTo(upperBack);
        canvas.drawLineTo(lowerBack);
        // Closes the body with a half circle around the lenslet, swept through pi in one-degree
        // steps.
        canvas.drawSmallCircleSegment(skyPosition, start, Math.PI, CIRCLE_STEP);
        canvas.drawSmallCircle(skyPosition, LENSLET_RADIUS);
        // Arm drawn centre to elbow to lenslet, the elbow being BETA_AXIS turned by -alpha.
        SkyVector betaAxis = model.focalPlaneToSky(BETA_AXIS.rotate(-alpha).add(patrolCenter));
        SkyVector origin = model.focalPlaneToSky(patrolCenter);
        canvas.drawLine(origin, betaAxis);
        canvas.drawLine(betaAxis, skyPosition);
        if (collisions().isEmpty()) {
            canvas.setColor(POSITIONER_MARGIN_COLOR);
        } else {
            canvas.setColor(POSITIONER_ERROR_COLOR);
        }
        footprintSkyVectors = rotate(FOOTPRINT_POINTS_WITH_MARGIN);
        SkyVector startMargin = footprintSkyVectors.get(0);
        SkyVector upperFrontMargin = footprintSkyVectors.get(1);
        SkyVector upperBackMargin = footprintSkyVectors.get(2);
        SkyVector lowerBackMargin = footprintSkyVectors.get(3);
        SkyVector lowerFrontMargin = footprintSkyVectors.get(4);
        SkyVector lowerEndMargin = footprintSkyVectors.get(5);
        // Margin sides are separate moveTo segments so the front half circle and back corners are
        // filled by arcs.
        canvas.drawSmallCircleSegment(skyPosition, startMargin, Math.PI, CIRCLE_STEP);
        canvas.moveTo(startMargin);
        canvas.drawLineTo(upperFrontMargin);
        canvas.moveTo(upperBackMargin);
        canvas.drawLineTo(lowerBackMargin);
        canvas.moveTo(lowerFrontMargin);
        canvas.drawLineTo(lowerEndMargin);
        // Quarter arcs centred on the body points at x = GHOST_LENGTH - GHOST_RADIUS, matching the
        // rounded corners of the collision area.
        canvas.drawSmallCircleSegment(upperFront, upperBackMargin,Math.PI/2, CIRCLE_STEP);
        canvas.drawSmallCircleSegment(upperBack, lowerFrontMargin,Math.PI/2, CIRCLE_STEP);
        canvas.unsetColor();
    }

    /**
     * Each folded-frame point is turned by -alpha about the origin, then by beta about the turned
     * elbow, shifted onto the patrol centre and mapped to sky coordinates; with alpha = beta = 0
     * points keep their folded offsets.
     */
    private List<SkyVector> rotate(List<Vector2> points) {
        List<Vector2> rotated = new ArrayList<Vector2>();
        Vector2 betaRotatedByAlpha = BETA_AXIS.rotate(-alpha);
        for (Vector2 p : points) {
            Vector2 pRotAlpha = p.rotate(-alpha);
            Vector2 pRotAlphaBeta = pRotAlpha.rotateAround(betaRotatedByAlpha, beta);
            rotated.add(patrolCenter.add(pRotAlphaBeta));
        }
        MegaraFocalPlaneModel model = getBlock().getModel();
        List<SkyVector> skyVectors = new ArrayList<SkyVector>();
        for (Vector2 rotatedPoint : rotated) {
            skyVectors.add(model.focalPlaneToSky(rotatedPoint));
        }
        return skyVectors;
    }
}
