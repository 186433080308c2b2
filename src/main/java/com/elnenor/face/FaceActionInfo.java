package com.elnenor.face;

import app.data.face.FaceActionBase;

/**
 * Holds a face's nine action flags and answers hasAction by mapping each FaceActionType constant
 * to one flag, with any other code giving false. The no-argument constructor leaves all flags
 * false, the copy constructor takes all nine, and the eight-argument one leaves frontalFace false.
 * Accessors read and write the same public fields, so direct field access and accessor use are
 * interchangeable.
 */
public class FaceActionInfo extends FaceActionBase {
    public boolean openMouth;
    /**
     * hasAction returns this flag for RaiseEyeBrow.
     */
    public boolean tiaoMei;
    /**
     * hasAction returns this flag for Blink.
     */
    public boolean zhaYan;
    public boolean nodHead;
    public boolean raisedHead;
    public boolean turnLeft;
    public boolean turnRight;
    public boolean openEye;
    public boolean frontalFace;

    @Override
    public boolean hasAction(int action) {
        // For example, hasAction(3) returns zhaYan, while 0 or 10 fall through to false.
        switch (action) {
            case FaceActionType.OpenMouth : return openMouth;
            case FaceActionType.RaiseEyeBrow : return tiaoMei;
            case FaceActionType.Blink : return zhaYan;
            case FaceActionType.NodHead : return nodHead;
            case FaceActionType.RaiseHead : return raisedHead;
            case FaceActionType.TurnLeft : return turnLeft;
            case FaceActionType.TurnRight : return turnRight;
            case FaceActionType.OpenEye : return openEye;
            case FaceActionType.FrontalFace : return frontalFace;
        }
        return false;
    }

    public boolean isFrontalFace() {
        return frontalFace;
    }

    public boolean isNodHead() {
        return nodHead;
    }

    public boolean isOpenEye() {
        return openEye;
    }

    public boolean isOpenMouth() {
        return openMouth;
    }

    public boolean isRaisedHead() {
        return raisedHead;
    }

    public boolean isTiaoMei() {
        return tiaoMei;
    }

    public boolean isTurnLeft() {
        return turnLeft;
    }

    public boolean isTurnRight() {
        return turnRight;
    }

    public boolean isZhaYan() {
        return zhaYan;
    }

    public void setFrontalFace(boolean frontalFace) {
        this.frontalFace = frontalFace;
    }

    public void setNodHead(boolean nodHead) {
        this.nodHead = nodHead;
    }

    public void setOpenEye(boolean openEye) {
        this.openEye = openEye;
    }

    public void setOpenMouth(boolean openMouth) {
        this.openMouth = openMouth;
    }

    public void setRaisedHead(boolean raisedHead) {
        this.raisedHead = raisedHead;
    }

    public void setTiaoMei(boolean tiaoMei) {
        this.tiaoMei = tiaoMei;
    }

    public void setTurnLeft(boolean turnLeft) {
        this.turnLeft = turnLeft;
    }

    public void setTurnRight(boolean turnRight) {
        this.turnRight = turnRight;
    }

    public void setZhaYan(boolean zhaYan) {
        this.zhaYan = zhaYan;
    }

    public FaceActionInfo() {
    }

    /**
     * Copies only the nine flags declared here, and a null argument throws a NullPointerException.
     */
    public FaceActionInfo(FaceActionInfo info) {
        this.openMouth = info.openMouth;
        this.tiaoMei = info.tiaoMei;
        this.zhaYan = info.zhaYan;
        this.nodHead = info.nodHead;
        this.raisedHead = info.raisedHead;
        this.turnLeft = info.turnLeft;
        this.turnRight = info.turnRight;
        this.openEye = info.openEye;
        this.frontalFace = info.frontalFace;
    }

    /**
     * frontalFace is not a parameter, so it stays false.
     */
    public FaceActionInfo(boolean openMouth, boolean tiaoMei, boolean zhaYan, boolean nodHead, boolean raisedHead, boolean turnLeft, boolean turnRight, boolean openEye) {
        this.openMouth = openMouth;
        this.tiaoMei = tiaoMei;
        this.zhaYan = zhaYan;
        this.nodHead = nodHead;
        this.raisedHead = raisedHead;
        this.turnLeft = turnLeft;
        this.turnRight = turnRight;
        this.openEye = openEye;
    }
}
