/*
 * Plots the curve f(x, y) = 0 of GraphDrawIMP's page on a JSXGraph board.
 * new CanvasPlotter(board, f, limit) shows the square -limit..limit on both axes; after cv.func = fn,
 * cv.update() samples fn on a grid over it and joins the points where fn changes sign (marching squares).
 * It leaves maxValUnRounded, the largest |x| or |y| of the curve in the window (limit itself when the
 * curve runs off its edge, -Infinity when none is found), and maxVal, that value to two decimals.
 */
var x_limits = 10;
var coarse = false;
var maxVal = -Infinity;
var maxValUnRounded = -Infinity;
var implicitCurve = null;

function CanvasPlotter(board, func, limit) {
    this.board = board;
    this.func = func;
    this.limit = limit;
    board.setBoundingBox([-limit, limit, limit, -limit], false);
}

CanvasPlotter.prototype.update = function () {
    var n = coarse ? 100 : 200, lim = this.limit, step = 2 * lim / n, f = this.func;
    var xs = [], ys = [], i, j, values = [], max = -Infinity;
    for (i = 0; i <= n; i++) {
        values.push([]);
        for (j = 0; j <= n; j++) {
            var v = f(-lim + i * step, -lim + j * step);
            values[i].push(isFinite(v) ? v : NaN);
        }
    }
    // the point between two corners where f is 0, or null when f keeps its sign there
    function cross(i1, j1, i2, j2) {
        var a = values[i1][j1], b = values[i2][j2];
        if (isNaN(a) || isNaN(b) || (a > 0) === (b > 0)) return null;
        var t = a / (a - b);
        return [-lim + (i1 + t * (i2 - i1)) * step, -lim + (j1 + t * (j2 - j1)) * step];
    }
    for (i = 0; i < n; i++) {
        for (j = 0; j < n; j++) {
            var points = [cross(i, j, i + 1, j), cross(i + 1, j, i + 1, j + 1),
                cross(i, j + 1, i + 1, j + 1), cross(i, j, i, j + 1)].filter(function (p) { return p !== null; });
            for (var k = 0; k + 1 < points.length; k += 2) {
                xs.push(points[k][0], points[k + 1][0], NaN);
                ys.push(points[k][1], points[k + 1][1], NaN);
                var edge = i === 0 || j === 0 || i === n - 1 || j === n - 1;
                max = Math.max(max, edge ? lim : Math.max(Math.abs(points[k][0]), Math.abs(points[k][1]),
                    Math.abs(points[k + 1][0]), Math.abs(points[k + 1][1])));
            }
        }
    }
    if (implicitCurve !== null) this.board.removeObject(implicitCurve);
    implicitCurve = this.board.create('curve', [xs, ys], {strokeColor: '#D2302C', strokeWidth: 2, highlight: false});
    maxValUnRounded = max;
    maxVal = isFinite(max) ? Math.round(max * 100) / 100 : max;
};
