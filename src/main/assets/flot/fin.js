// Draws the chart GraphDrawFIN hands over: the page asks window.testhandler (GraphDrawFIN's
// GraphHandler) for its texts and calls loadGraph(), which answers with javascript:GotGraph(...).
// body data-chart: "stack" stacked bars, "bars", "lines", "linesbars" (line and bars), "profile" (lines).
var h = window.testhandler;

function fill(id, html) {
    var e = document.getElementById(id);
    if (e && html) e.innerHTML = html;
}

// the buttons of getButtons show the table in place of the chart and back
function doTableShow() { $('#placeholder').hide(); }
function doTableHide() { $('#placeholder').show(); }

function GotGraph() {
    var chart = document.body.getAttribute('data-chart'), series = [], i;
    var labels = [h.getLabel1(), h.getLabel2(), h.getLabel3(), h.getLabel4(), h.getLabel5(), h.getLabel6()];
    if (chart === 'linesbars') {
        series = [{label: labels[0], data: arguments[0], lines: {show: true}, points: {show: true}},
            {label: labels[1], data: arguments[1], bars: {show: true, align: 'center', barWidth: 0.5}}];
    } else if (chart === 'profile') {
        for (i = 0; i < arguments.length; i++) series.push({label: labels[i], data: arguments[i]});
    } else {
        series = arguments[0];
    }
    var options = {
        series: {lines: {show: chart === 'lines' || chart === 'profile'}, points: {show: chart === 'lines'},
            bars: {show: chart === 'stack' || chart === 'bars', align: 'center', barWidth: 0.6},
            stack: chart === 'stack' ? true : null},
        yaxis: {tickFormatter: function (v) { return h.getYaxis(String(v)); }},
        legend: {show: true, position: 'nw'}
    };
    $.plot('#placeholder', series, options);
}

$(function () {
    fill('title', h.getGraphTitle());
    fill('footer', h.getGraphFooter());
    if (document.getElementById('table')) {
        fill('table', h.getGraphTable());
        fill('buttons', h.getExportButton());
    } else {
        fill('buttons', h.getButtons());
    }
    if (document.getElementById('placeholder')) h.loadGraph();
});
